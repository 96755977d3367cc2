/*
 * Loads one AdMob native ad for the unit and binds it into a NativeAdView inflated from the given
 * layout. load() must store the load listener before startLoad(), or the result goes unreported.
 * show() needs a loaded ad, since it reads the ad's headline, body and call to action directly.
 * The network's click, impression and close callbacks go to whichever show listener the latest
 * show() stored, so events before any show() reach no one.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.weldanor.photoeditor.AIeffect.R;

/**
 * An AdMob native ad. Its layouts have a NativeAdView root holding the TextViews ad_headline,
 * ad_body and ad_call_to_action.
 */
public class AdMobNativeAd extends NativeAd {
    /**
     * Set by the loaded callback and cleared by destroy().
     */
    private com.google.android.gms.ads.nativead.NativeAd ad;
    private AdShowListener showListener;

    public AdMobNativeAd(Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public void startLoad() {
        // Each call builds a new loader and request, and the ad it delivers replaces the stored
        // reference.
        new AdLoader.Builder(context, unitId)
                .forNativeAd(loaded -> {
                    ad = loaded;
                    if (loadListener != null) loadListener.onAdLoaded(this);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (loadListener != null) loadListener.onAdLoadFailed(AdMobNativeAd.this, error.getCode());
                    }

                    @Override
                    public void onAdClicked() {
                        if (showListener != null) showListener.onAdClick();
                    }

                    @Override
                    public void onAdImpression() {
                        if (showListener != null) showListener.onAdImpression();
                    }

                    @Override
                    public void onAdClosed() {
                        if (showListener != null) showListener.onAdClose();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(Activity activity, ViewGroup container, int layoutRes, AdShowListener listener) {
        showListener = listener;
        if (listener != null) listener.onShowStarted();
        // Inflated without attaching so the container can be emptied first, and the layout's root
        // must be a NativeAdView or this cast fails.
        NativeAdView view = (NativeAdView) LayoutInflater.from(activity).inflate(layoutRes, container, false);
        TextView headline = view.findViewById(R.id.ad_headline);
        TextView body = view.findViewById(R.id.ad_body);
        TextView action = view.findViewById(R.id.ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        action.setText(ad.getCallToAction());
        // The filled asset views are registered before setNativeAd hands the ad to the view, as
        // the AdMob SDK expects.
        view.setHeadlineView(headline);
        view.setBodyView(body);
        view.setCallToActionView(action);
        view.setNativeAd(ad);
        // Emptying the container first leaves this ad as its only child.
        container.removeAllViews();
        container.addView(view);
        if (listener != null) listener.onShowSucceeded();
    }

    @Override
    public void destroy() {
        // Clearing the reference makes a repeated destroy() do nothing more.
        if (ad != null) ad.destroy();
        ad = null;
    }
}
