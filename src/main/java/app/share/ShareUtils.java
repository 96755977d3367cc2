package app.share;

import android.content.Context;

public class ShareUtils {
    /** The title shares carry: the app's name. */
    public static String getAppTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
