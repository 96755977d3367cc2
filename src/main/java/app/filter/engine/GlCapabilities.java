/*
 * Reports whether the device's configuration claims OpenGL ES 2.0 or newer.
 */
package app.filter.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GlCapabilities {

    public static boolean isOpenGlEs2Supported(final Context context) {

        final ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The major version sits in the upper 16 bits, so ES 3.0 (0x30000) also passes the check.
        final ConfigurationInfo info = manager.getDeviceConfigurationInfo();

        // 0x20000 即 OpenGL ES 2.0
        return (info.reqGlEsVersion >= 0x20000);
    }
}
