/*
 * Reports whether the device's platform API level reaches a given release.
 */
package platform;

import android.os.Build;

public class AndroidVersion {
    /** Android 3.0 (API 11) or newer. */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
