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

    /** The native ad of the processing and AI-change screens (the gallery preloads it). */
    public static String getProcessNativeAdId() {
        return "native_ad";
    }

    /** The native ad of the share screens (the editors preload it). */
    public static String getShareNativeAdId() {
        return "share_native_ad";
    }

    /** The share screen's four further native ad slots. */
    public static String getFirstAdId() {
        return "share_native_1";
    }

    public static String getSecondAdId() {
        return "share_native_2";
    }

    public static String getThirdAdId() {
        return "share_native_3";
    }

    public static String getFourthAdId() {
        return "share_native_4";
    }

    public static String getBannerAdId() {
        return "banner_ad";
    }

    /** The base interstitial, shown by placement ("enter", "back", "save"). */
    public static String getAdUnitId() {
        return "base_intad";
    }
}
