package ads.core;

import android.content.Context;

import adconfig.AdConfig;

public class AdSettings {
    private static final int DEFAULT_LOAD_TIMEOUT_SECONDS = 15;

    /** The ad config's value for the ad type, or 15 s when it sets none. */
    public static int getLoadTimeoutSeconds(Context context, String adType) {
        int seconds = AdConfig.getInt(context, adType);
        return seconds > 0 ? seconds : DEFAULT_LOAD_TIMEOUT_SECONDS;
    }
}
