package ads.core;

import android.util.Log;

import com.google.android.gms.ads.AdValue;

import ads.util.AdEventLogger;

public class AdUtils {
    private static final String TAG = "AdUtils";

    /** Debug logging of the ad managers, switched on with "setprop log.tag.AdUtils DEBUG". */
    public static boolean isDebugMode() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void logPaidEvent(AdValue adValue, String format) {
        AdEventLogger.logEvent("ad_paid_" + format.toLowerCase(), adValue.getCurrencyCode(), String.valueOf(adValue.getValueMicros()));
    }
}
