package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import adconfig.AdConfig;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * AdMob app-open source. It is enabled at construction because isEnabledByDefault returns true.
 */
public class AdmobAppOpenAd extends AbstractAppOpenAd {
    private static final String TAG = "partadmobappopen";
    public Context context;
    public String adUnitId;
    public AppOpenAd appOpenAd = null;
    public Activity activity;

    public AdmobAppOpenAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        setEnabled(isEnabledByDefault());
    }

    /**
     * release self
     */
    @Override
    public void release() {
        // Only drops the ad reference. The loaded and failed flags keep their values.
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    /**
     * @return ad type
     */
    @Override
    public String getAdType() {
        return "admob_appopen";
    }

    /**
     * get self priority
     */
    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * How long is the timeout.
     *
     * @return How long is the timeout.
     */
    @Override
    public int getTimeoutSeconds() {
        // The timeout in seconds comes from AdConfig under "admob_appopen" instead of the base
        // 120.
        return AdConfig.getInt(context, "admob_appopen");
    }

    /**
     * get whether by default is true
     *
     * @return is true if default; Otherwise false.
     */
    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    /**
     * load
     */
    @Override
    public void load() {
        // A disabled source neither requests an ad nor calls loadCallback.
        if (!isEnabled()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                // The ad is stored before loaded is flagged and the callback runs, so the callback
                // can already show it.
                appOpenAd = ad;
                Log.d(TAG, "intad_part_appopen: loaded");
                setLoaded(true);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "intad_part_appopen: loadError:" + loadAdError.getMessage());
                // Sets failed and leaves loaded unchanged. Nothing here clears failed after a
                // later success.
                setFailed(true);
                if (loadCallback != null) {
                    loadCallback.onLoadFailed();
                }
            }
        };
        AdRequest request = createAdRequest();
        // Requests a portrait ad. The result arrives through adLoadCallback.
        AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, adLoadCallback);
        Log.d(TAG, "intad_part_appopen: request");
    }

    /**
     * show ad
     */
    @Override
    public void show(ShowCallback showCallback) {

        // set the fullscreen listener
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        AppOpenAdLoader.initBaseAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.

                    }
                };
        // appOpenAd must be non-null here, so show may only follow a successful load. The callback
        // is attached before show so that dismissal is reported.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

        // show the ad
        appOpenAd.show(getActivity());
        // The time and daily count are recorded as soon as show is called. They feed
        // isShowIntervalElapsed and hasLoadQuota.
        AppOpenAdHelper.saveLastShowTime();
        AppOpenAdHelper.incrementTodayShowCount();
    }

    /**
     * Creates and returns a new AdRequest object.
     */
    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }




    /**
     * set activity
     */
    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * set the callback
     */
    @Override
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
