/*
 * Keeps one interstitial manager per placement name and tries that placement's configured sources
 * in order until one loads. Sources whose platform is "applovin" load through AppLovin MAX and all
 * others through AdMob. A successful load stores a show action, and show runs it once and routes
 * the close or show-failure event to the caller's CloseCallback. showWithTimeout starts a load and
 * polls on the main thread until an ad is ready, every source has failed, or time runs out.
 */
package interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import ads.core.AdConfigLoader;

/**
 * One interstitial per placement: loads the configured sources in order (AdMob, or AppLovin MAX
 * for "applovin") until one fills, and shows it once.
 */
public class IntAdManager {
    public static final int ERROR_NO_AD = -1;
    /**
     * Keyed by placement. getInstance is synchronized, so two callers never create two managers
     * for one placement.
     */
    private static final Map<String, IntAdManager> instances = new HashMap<>();
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The loaded ad's show action; non-null means an ad is ready.
     */
    private Runnable showAd;
    /**
     * Set only while show runs the action, because the AdMob action reads it at that moment.
     */
    private Activity showActivity;
    private boolean loading;
    private CloseCallback closeCallback;

    private IntAdManager(String placement) {
        this.placement = placement;
    }

    public static synchronized IntAdManager getInstance(String placement) {
        IntAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new IntAdManager(placement);
            instances.put(placement, manager);
        }
        return manager;
    }

    public boolean isLoaded() {
        return showAd != null;
    }

    public void loadAd(Activity activity, LoadListener listener) {
        // A call made while loading returns without notifying its listener; only the first call's
        // listener hears the result.
        if (isLoaded() || loading) {
            if (listener != null && isLoaded()) listener.onLoaded();
            return;
        }
        loading = true;
        // Polls a copy of the config list, so the loader's own list is left as it was.
        Queue<AdConfigLoader.AdConfigItem> sources = new LinkedList<>(AdConfigLoader.getInstance(activity, placement).getAdItems());
        loadNext(activity, sources, listener);
    }

    private void loadNext(Activity activity, Queue<AdConfigLoader.AdConfigItem> sources, LoadListener listener) {
        AdConfigLoader.AdConfigItem source = sources.poll();
        // The queue is empty because every source failed or none is configured, so loading ends
        // with ERROR_NO_AD.
        if (source == null) {
            loading = false;
            if (listener != null) listener.onFailed(ERROR_NO_AD);
            return;
        }
        // Every load failure runs this to try the next source with the same queue and listener.
        Runnable next = () -> loadNext(activity, sources, listener);
        if ("applovin".equals(source.getPlatform())) {
            MaxInterstitialAd ad = new MaxInterstitialAd(source.getAdUnitId(), activity);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // MAX's showAd takes no activity, so the activity passed to show is not used
                    // here.
                    loaded(ad::showAd, listener);
                }

                @Override
                public void onAdLoadFailed(String unit, MaxError error) {
                    next.run();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    closed(true, 0);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    closed(false, error.getCode());
                }
            });
            ad.loadAd();
        } else {
            InterstitialAd.load(activity, source.getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            closed(true, 0);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            closed(false, adError.getCode());
                        }
                    });
                    // showActivity is read when show runs this, not at load time.
                    loaded(() -> ad.show(showActivity), listener);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    next.run();
                }
            });
        }
    }

    private void loaded(Runnable show, LoadListener listener) {
        loading = false;
        showAd = show;
        if (listener != null) listener.onLoaded();
    }

    private void closed(boolean done, int error) {
        // Taken and cleared first, so a second close event for the same ad finds null and does
        // nothing.
        CloseCallback callback = closeCallback;
        closeCallback = null;
        if (callback == null) return;
        if (done) callback.onDone();
        else callback.onError(error);
    }

    /** Shows the loaded ad once; with none loaded the callback gets onError(ERROR_NO_AD). */
    public void show(Activity activity, CloseCallback callback) {
        Runnable show = showAd;
        // Cleared before running, so an ad is shown at most once; each show needs a new load.
        showAd = null;
        if (show == null) {
            if (callback != null) callback.onError(ERROR_NO_AD);
            return;
        }
        closeCallback = callback;
        showActivity = activity;
        show.run();
        showActivity = null;
    }

    /**
     * Loads if needed and waits up to timeoutMs for an ad: showSucc when one is ready (the caller
     * then shows it), onAdTimeOut when none came in time.
     */
    public void showWithTimeout(Activity activity, long timeoutMs, AdListener listener) {
        if (isLoaded()) {
            listener.showSucc();
            return;
        }
        long end = System.currentTimeMillis() + timeoutMs;
        // Starts a load, or joins a running one, with no listener; the polling below reads
        // isLoaded and loading instead.
        loadAd(activity, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks every 50 ms in this order: ready, all failed (not loading and nothing
                // loaded), then the deadline. Example: with timeoutMs 2000 and a fill at 700 ms,
                // showSucc comes at the first poll after 700 ms.
                if (isLoaded()) {
                    listener.showSucc();
                } else if (!loading) {
                    listener.showFail(ERROR_NO_AD);
                } else if (System.currentTimeMillis() >= end) {
                    listener.onAdTimeOut();
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        });
    }

    public interface LoadListener {
        void onLoaded();

        void onFailed(int error);
    }

    public interface CloseCallback {
        void onError(int e);

        void onDone();
    }

    public interface AdListener {
        void showSucc();

        void showFail(int e);

        void onAdClick();

        void onAdColse();

        void reloadAd();

        void onAdTimeOut();
    }
}
