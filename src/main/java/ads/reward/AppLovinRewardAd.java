/*
 * Wraps a MAX rewarded ad for one unit: MAX's load callbacks go to the stored load callback, and
 * its display, click, video and reward callbacks go to the listener of the latest show(). load()
 * does nothing unless the ad is enabled, which the constructor ties to isPreloadable(), true here,
 * so it starts enabled. show() plays the ad only when MAX reports it ready, and otherwise reports
 * a show failure with code 0.
 */
package ads.reward;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/** A rewarded ad from AppLovin MAX. */
public class AppLovinRewardAd extends BaseRewardAd {
    private MaxRewardedAd rewardedAd;
    private AdShowListener showListener;

    public AppLovinRewardAd(String adUnitId) {
        this.adUnitId = adUnitId;
        setEnabled(isPreloadable());
    }

    @Override
    public String getAdType() {
        return "applovin_reward";
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        if (!isEnabled()) return;
        setLoadCallback(listener);
        // The listener is set before loadAd() so no load result is missed.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                setLoaded(true);
                if (loadCallback != null) loadCallback.onLoadSucceeded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                setLoadFailed(true);
                if (loadCallback != null) loadCallback.onLoadFailed();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (showListener != null) showListener.onShowSucceeded();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (showListener != null) showListener.onShowFailed(error.getCode());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (showListener != null) showListener.onAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (showListener != null) showListener.onAdClicked();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // The impression is counted when the video starts, not when the ad is displayed.
                if (showListener != null) showListener.onAdImpression();
            }

            // Completion alone reports nothing, and the reward arrives through onUserRewarded.
            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // true marks the reward as earned, and the ad type names its source.
                if (showListener != null) showListener.onAdEarned(true, getAdType());
            }
        });
        rewardedAd.loadAd();
    }

    @Override
    public void setLoadCallback(AdLoadListener callback) {
        this.loadCallback = callback;
    }

    @Override
    public void show(Activity activity, AdShowListener listener) {
        this.showListener = listener;
        // Showing needs both a loaded instance and MAX's ready flag.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else if (listener != null) {
            // 0 stands for "no ready ad", and failures during display pass MAX's own error code.
            listener.onShowFailed(0);
        }
    }

    @Override
    public void release() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            // Clearing the field makes a later show() report a failure instead of using the
            // destroyed ad.
            rewardedAd = null;
        }
    }
}
