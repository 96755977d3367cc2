/*
 * Builds one banner per placement by trying that placement's configured ad sources one after
 * another until one fills. loadAd copies the configured items into a queue, and loadNext polls one
 * source at a time. A failed load calls loadNext again with the same queue, and a successful load
 * stops the chain and reports a BannerAd that wraps the view with its resume, pause and destroy
 * actions. showAd sits on top of loadAd: it adds a main-thread timeout, places the loaded view in
 * a container and drops results that arrive after the timeout.
 */
package banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import ads.core.AdConfigLoader;

/**
 * One banner per placement: loads the configured sources in order (AdMob, or AppLovin MAX for
 * "applovin") until one fills.
 */
public class BannerAdManager {
    /**
     * Passed to showFail by showAd when the whole source queue ran out without a fill, as distinct
     * from the MAX error codes that showFail otherwise carries.
     */
    public static final int ERROR_NO_AD = -1;
    /**
     * Guarded by the synchronized getInstance; entries are added once per placement string and
     * never removed, so each placement keeps the same manager for the life of the process.
     */
    private static final Map<String, BannerAdManager> instances = new HashMap<>();
    private final String placement;

    private BannerAdManager(String placement) {
        this.placement = placement;
    }

    public static synchronized BannerAdManager getInstance(String placement) {
        BannerAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new BannerAdManager(placement);
            instances.put(placement, manager);
        }
        return manager;
    }

    /** Loads a banner; the listener (may be null) hears onAdLoaded or onAdLoadFailed. */
    public void loadAd(Activity activity, BannerAdListener listener) {
        // A fresh LinkedList is built on every call, so each load walks its own copy of the
        // configured order and polling consumes only that copy. An empty config goes straight to
        // onAdLoadFailed.
        loadNext(activity, new LinkedList<>(AdConfigLoader.getInstance(activity, placement).getAdItems()), listener);
    }

    /**
     * Recursive through the failure callbacks: each failure polls the next item from the same
     * queue, so sources are tried strictly in config order and at most one load is in flight per
     * call.
     */
    private void loadNext(Activity activity, Queue<AdConfigLoader.AdConfigItem> sources, BannerAdListener listener) {
        AdConfigLoader.AdConfigItem source = sources.poll();
        // Queue exhausted, whether every source failed or none was configured; there is no
        // BannerAd or MaxAd to report, so both arguments are null.
        if (source == null) {
            if (listener != null) listener.onAdLoadFailed(null, null);
            return;
        }
        // Only the exact string "applovin" selects MAX; any other platform value, null included,
        // falls through to AdMob.
        if ("applovin".equals(source.getPlatform())) {
            MaxAdView view = new MaxAdView(source.getAdUnitId(), activity);
            // For MAX, resume and pause map to starting and stopping auto refresh.
            BannerAd ad = new BannerAd(view, view::startAutoRefresh, view::stopAutoRefresh, view::destroy);
            view.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    if (listener != null) listener.onAdLoaded(ad);
                }

                @Override
                public void onAdLoadFailed(String unit, MaxError error) {
                    // Moves on to the next source, sharing the same queue and listener.
                    loadNext(activity, sources, listener);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) listener.onAdClick();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    if (listener != null) listener.onAdColse();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    // Reached after a successful load when the ad then fails to display; it
                    // reports the MAX error code rather than ERROR_NO_AD.
                    if (listener != null) listener.showFail(error.getCode());
                }

                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }
            });
            view.loadAd();
        } else {
            AdView view = new AdView(activity);
            view.setAdUnitId(source.getAdUnitId());
            // AdMob's fixed standard banner size, 320x50 dp.
            view.setAdSize(AdSize.BANNER);
            BannerAd ad = new BannerAd(view, view::resume, view::pause, view::destroy);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (listener != null) listener.onAdLoaded(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // The AdView that failed is destroyed before the next source gets its own new
                    // view.
                    view.destroy();
                    loadNext(activity, sources, listener);
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) listener.onAdClick();
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) listener.onAdColse();
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Loads a banner into the container: onAdLoaded when one fills within timeoutMs, onAdTimeOut
     * when none came in time, showFail when every source failed.
     */
    public void showAd(Activity activity, long timeoutMs, ViewGroup container, BannerAdListener listener) {
        // The timeout and every callback below run through the main looper, so over[0] is read and
        // written from the UI thread; it is a one-element array so that the lambda and the
        // anonymous listener can share a mutable flag.
        Handler handler = new Handler(Looper.getMainLooper());
        boolean[] over = {false};
        Runnable timeout = () -> {
            over[0] = true;
            listener.onAdTimeOut();
        };
        // Fires once, after timeoutMs, unless a load result removes it first. For example, with
        // timeoutMs 5000 and a fill at 3000 ms, the callback is removed and onAdTimeOut never
        // comes.
        handler.postDelayed(timeout, timeoutMs);
        loadAd(activity, new BannerAdListener() {
            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                // A fill that arrives after the timeout is destroyed at once and never reaches the
                // container or the caller.
                if (over[0]) {
                    bannerAd.destroy();
                    return;
                }
                handler.removeCallbacks(timeout);
                // Clears whatever the container held before, so only the new banner view is shown.
                container.removeAllViews();
                container.addView(bannerAd.getView());
                listener.onAdLoaded(bannerAd);
            }

            @Override
            public void onAdLoadFailed(BannerAd bannerAd, MaxAd loadFailedAd) {
                // After a timeout the caller has already been told; a later total failure is
                // dropped.
                if (over[0]) return;
                handler.removeCallbacks(timeout);
                listener.onAdLoadFailed(bannerAd, loadFailedAd);
                // A total failure is reported twice: once as onAdLoadFailed with null arguments,
                // and once as showFail(ERROR_NO_AD).
                listener.showFail(ERROR_NO_AD);
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdColse() {
                listener.onAdColse();
            }

            // Left empty because the timeout comes from the handler above, not from loadAd.
            @Override
            public void onAdTimeOut() {
            }

            @Override
            public void showFail(int code) {
                listener.showFail(code);
            }

            @Override
            public void reloadAd() {
            }
        });
    }

    public interface BannerAdListener {
        void onAdLoaded(BannerAd bannerAd);

        void onAdLoadFailed(BannerAd bannerAd, MaxAd loadFailedAd);

        void onAdClick();

        void onAdColse();

        void onAdTimeOut();

        void showFail(int code);

        void reloadAd();
    }
}
