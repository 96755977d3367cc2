/*
 * Maps a platform string from ad config to a wrapper: "applovin" gives an AppLovinRewardAd, while
 * "admob" and every other value fall through to an AdMobRewardAd.
 */
package ads.reward;

import android.content.Context;

public class RewardAdFactory {

    public static BaseRewardAd create(Context context, String adType, String adUnitId) {

        // A null adType throws NullPointerException from the String switch.
        switch (adType) {
            case "applovin":
                return new AppLovinRewardAd(adUnitId);
            case "admob":

            default:
                return new AdMobRewardAd(context, adUnitId);
        }

    }

}
