package ads;

import android.content.Context;

public class NativeAdFactory {
    /** "applovin" gives an AppLovin MAX native ad; any other platform an AdMob one. */
    public static NativeAd create(Context context, String platform, String unitId) {
        if ("applovin".equals(platform)) {
            return new AppLovinNativeAd(context, unitId);
        }
        return new AdMobNativeAd(context, unitId);
    }
}
