package adsdk;

import android.content.Context;

import com.weldanor.photoeditor.AIeffect.application.App;

/** The ad placements of the app's screens, and whether the user is new (first day of use). */
public class AdSdkInitializer {
    private static final long NEW_USER_MS = 24 * 60 * 60 * 1000L;
    public static boolean newUser;

    /** Records the first start, and counts the user as new for a day from it. */
    public static void init() {
        Context context = App.getAppContext();
        android.content.SharedPreferences prefs = context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
        long first = prefs.getLong("first_open", 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            prefs.edit().putLong("first_open", first).apply();
        }
        newUser = System.currentTimeMillis() - first < NEW_USER_MS;
    }

    public static String getRewardAdId() {
        return "reward_ad";
    }

    /** The native ad of the gallery and the processing screen. */
    public static String getNativeAdConfig() {
        return "native_ad";
    }

    /** The base interstitial, shown by placement ("enter", "back", "save"). */
    public static String getAdUnitId() {
        return "base_intad";
    }
}
