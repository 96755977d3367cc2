/*
 * Wraps one rewarded ad unit from the Google Mobile Ads SDK behind the BaseRewardAd contract.
 * load() requests the ad, records success or failure in the base flags, and binds the returned
 * RewardedAd before telling the listener. show() then displays that bound ad. Full-screen events
 * and the reward grant go to whichever AdShowListener the latest show() stored, and paid events go
 * to AdUtils for logging.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.core.AdSettings;
import ads.core.AdUtils;

public class AdMobRewardAd extends BaseRewardAd {

    /**
     * Set only by bindRewardedAd after a successful load and cleared by release(); show() does
     * nothing while it is null.
     */
    public RewardedAd rewardedAd;
    /**
     * Read when each SDK callback fires rather than captured at bind time, so events reach the
     * listener passed to the most recent show().
     */
    public AdShowListener showListener;
    public Context context;


    public AdMobRewardAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // isPreloadable() here returns true, so each instance starts enabled; for a disabled
        // instance load() returns early without calling its listener.
        setEnabled(isPreloadable());
    }


    @Override
    public void release() {

        if (rewardedAd != null) {
            rewardedAd = null;
        }

    }


    @Override
    public String getAdType() {
        return "admob_reward";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getDelaySeconds() {
        // Timeout for the base class's load watchdog, looked up per ad type; the key matches
        // getAdType().
        return AdSettings.getLoadTimeoutSeconds(context, "admob_reward");
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    @Override
    public void load(Activity activity, AdLoadListener listener) {

        if (!isEnabled()) {
            return;
        }

        // Stored as the base loadCallback so the timer message from scheduleTimeout() can report a
        // failure if the SDK never answers.
        setLoadCallback(listener);

        AdRequest request = new AdRequest.Builder().build();

        RewardedAd.load(context, adUnitId, request, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (debug) Log.v(TAG, "reward ad fail " + loadAdError.getMessage());
                // Setting this flag makes the base timeout handler skip its own failure report for
                // this load.
                setLoadFailed(true);
                if (listener != null) listener.onLoadFailed();
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                if (debug) Log.v(TAG, "reward ad load ");
                // Marked loaded first so a later timeout message finds isLoaded() true and stays
                // silent.
                setLoaded(true);
                // Bound before the listener runs, so a show() triggered from inside it finds the ad.
                bindRewardedAd(ad);

                if (listener != null) listener.onLoadSucceeded();
            }
        });
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        this.context = context;
    }

    @Override
    public void setLoadCallback(AdLoadListener callback) {
        this.loadCallback = callback;
    }

    @Override
    public void show(Activity activity, AdShowListener listener) {
        // Stored before the null check, so even a show() with no loaded ad replaces the listener
        // that the bound callbacks will use.
        this.showListener = listener;
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd == null) {
            return;
        }

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Reports the grant with a fixed true flag and this class's type string; the
                // amount and type in the SDK's RewardItem are not passed on.
                if (showListener != null)
                    showListener.onAdEarned(true, getAdType());
            }
        });
    }

    /**
     * Must run before the ad is shown: it installs the full-screen and paid-event callbacks on the
     * SDK object, and each of them looks up showListener only when it fires.
     */
    public final void bindRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
        this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (showListener != null) showListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The SDK's AdError is dropped, so listeners receive code 0 for every display
                // failure.
                if (showListener != null) showListener.onShowFailed(0);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (showListener != null) showListener.onShowSucceeded();

            }
        });

        this.rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                AdUtils.logPaidEvent(adValue, "REWARDED");
            }
        });
    }

    /**
     * Compares the mediation adapter class name from the ad's response info with two fixed names;
     * a null name or any other name gives false.
     */
    public final boolean isFacebookAdapter(RewardedAd rewardedAd) {

        String responseClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        if (responseClassName != null) {
            if ("FacebookMediationAdapter".equals(responseClassName) || "FacebookAdapter".equals(responseClassName)) {
                return true;
            }
        }

        return false;
    }


}
