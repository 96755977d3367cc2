/*
 * Loads an AppLovin MAX native ad whose view MAX renders itself, then moves that ready view into a
 * container on show(). load() must store the listener before startLoad(). show() ignores the
 * layout resource and reports the impression itself as soon as the view is added, since the
 * loader's listener here passes on only load results and clicks.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/** A native ad from AppLovin MAX, rendered by MAX into its own view. */
public class AppLovinNativeAd extends NativeAd {
    private MaxNativeAdLoader loader;
    private MaxNativeAdView adView;
    private MaxAd ad;
    private AdShowListener showListener;

    public AppLovinNativeAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public void startLoad() {
        // A new loader each call, and destroy() frees only the latest one.
        loader = new MaxNativeAdLoader(unitId, context);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd maxAd) {
                adView = view;
                ad = maxAd;
                if (loadListener != null) loadListener.onAdLoaded(AppLovinNativeAd.this);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (loadListener != null) loadListener.onAdLoadFailed(AppLovinNativeAd.this, error.getCode());
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                if (showListener != null) showListener.onAdClick();
            }
        });
        loader.loadAd();
    }

    @Override
    public void show(Activity activity, ViewGroup container, int layoutRes, AdShowListener listener) {
        showListener = listener;
        if (listener != null) listener.onShowStarted();
        // The view from onNativeAdLoaded replaces whatever the container held.
        container.removeAllViews();
        container.addView(adView);
        // The impression is reported at attach time, just before success.
        if (listener != null) {
            listener.onAdImpression();
            listener.onShowSucceeded();
        }
    }

    @Override
    public void destroy() {
        if (loader != null) {
            // The loaded ad is released through its loader before the loader itself.
            if (ad != null) loader.destroy(ad);
            loader.destroy();
        }
        adView = null;
        ad = null;
    }
}
