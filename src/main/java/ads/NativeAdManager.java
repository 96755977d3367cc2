/*
 * Keeps one manager per ad unit id, loads native ads in configured order until one succeeds, and
 * shows the loaded ad in a caller's view. loadAd goes through AdLoader: with no candidate ads it
 * reads config items on a background executor, builds the valid ads on the main thread, queues
 * them and tries each until one loads into loadedAd. showAd goes through a new AdShower, which
 * shows loadedAd at once or polls every 300 ms while a load runs. loadedAd, nextAd and the
 * loader's two flags are shared outer state, and a shown ad is cleared so it is shown once.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ads.core.AdConfigCallback;
import ads.core.AdConfigLoader;
import ads.core.AdUtils;
import ads.util.AdExecutors;
import support.AdResult;
import support.AdStats;

public class NativeAdManager {
    public static final String TAG = "NatvieAdManger";
    public static final String TAG_BEAT = "NatvieShowAdBeat";
    public String adUnitId;
    public AdStats statsRecorder;
    public boolean toastEnabled = false;
    public Context context = null;
    /**
     * Set by a successful load attempt and cleared when the ad is shown or a new load round
     * starts; together with AdLoader.loading it decides whether loadAd reuses an ad.
     */
    public NativeAd loadedAd = null;
    /**
     * The candidate currently being loaded; the debug toasts read its placementName inside their
     * try blocks.
     */
    public NativeAd nextAd = null;
    /**
     * show2 replaces this with the loader it is given; showAd passes this same object.
     */
    public AdLoader loader = new AdLoader();
    public boolean loggingEnabled = false;
    public boolean busy = false;
    /**
     * Keyed by ad unit id and filled by getInstance; nothing in this class removes entries.
     */
    public static HashMap<String, NativeAdManager> instances = new HashMap<>();
    /**
     * Passed as the error code when loadPendingAds runs out of candidates.
     */
    public static int loadTimeoutMs = 1382;
    public static int showTimeoutMs = 870;

    /**
     * Owns the load state: loadedAds is the candidate list, kept across rounds so config is
     * fetched only while it is empty, and pendingAds is the per-round queue drained by
     * loadPendingAds.
     */
    public class AdLoader {
        public AdLoadCallback callback;
        /**
         * True once an attempt succeeds; isLoaded returns it, and it stays true after the ad is
         * shown, which is why loadAd also checks loadedAd.
         */
        public boolean loading = false;
        /**
         * True from the start of a load round until it succeeds, runs out of candidates or gets an
         * empty config; isLoading returns it.
         */
        public boolean loadingFlag = false;
        public List<NativeAd> loadedAds = new ArrayList<>();
        public Queue<NativeAd> pendingAds = new LinkedList<>();

        /**
         * One instance per attempt; its failure path calls loadPendingAds again, which is what
         * moves on to the next candidate.
         */
        public class LoadListener implements NativeAd.AdLoadListener {
            @Override
            public void onAdLoadFailed(NativeAd nativeAd, int errorCode) {
                // The queue was already polled for the failing ad, so an empty queue means it was
                // the last candidate. Only this path passes 0 and reports a failure to
                // statsRecorder; a queue left holding only invalid ads ends in loadPendingAds
                // instead.
                if (AdLoader.this.pendingAds.size() == 0) {
                    AdLoader.this.loadingFlag = false;
                    AdLoader.this.loading = false;
                    if (NativeAdManager.this.loggingEnabled) {
                        Log.v(NativeAdManager.TAG, "native load ad ： ad load all ad fail");
                    }
                    if (AdLoader.this.callback != null) {
                        AdLoader.this.callback.onLoadFailed(0);
                    }
                    if (NativeAdManager.this.statsRecorder != null) {
                        NativeAdManager.this.statsRecorder.report(false);
                        return;
                    }
                    return;
                }
                // Debug toasts are posted to the main looper and swallow any exception thrown
                // while building them.
                if (NativeAdManager.this.toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (NativeAdManager.this.context != null) {
                                try {
                                    Toast.makeText(NativeAdManager.this.context, NativeAdManager.this.adUnitId + ":" + NativeAdManager.this.nextAd.placementName + ":load fail", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
                if (NativeAdManager.this.loggingEnabled) {
                    Log.v(NativeAdManager.TAG, "native load ad ： ad load fail");
                }
                // Tries the next queued candidate; the round ends there if none is valid.
                AdLoader.this.loadPendingAds();
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // loading doubles as the has-an-ad flag, and loadedAd holds the winning ad until
                // show2 or scheduleShow consumes it.
                AdLoader.this.loadingFlag = false;
                AdLoader.this.loading = true;
                NativeAdManager.this.loadedAd = nativeAd;
                if (NativeAdManager.this.loggingEnabled) {
                    Log.v(NativeAdManager.TAG, "native load ad ： ad load success");
                }
                if (AdLoader.this.callback != null) {
                    AdLoader.this.callback.onLoadSucceeded();
                }
                if (NativeAdManager.this.statsRecorder != null) {
                    NativeAdManager.this.statsRecorder.report(true);
                }
                if (NativeAdManager.this.toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (NativeAdManager.this.context != null) {
                                try {
                                    Toast.makeText(NativeAdManager.this.context, NativeAdManager.this.adUnitId + ":" + NativeAdManager.this.nextAd.placementName + ":loaded", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            }
        }

        public AdLoader() {
        }

        // Takes queued ads in order, skipping invalid ones, and starts loading the first valid one.
        public final void loadPendingAds() {
            NativeAdManager.this.nextAd = this.pendingAds.poll();
            while (NativeAdManager.this.nextAd != null && !NativeAdManager.this.nextAd.isValid()) {
                NativeAdManager.this.nextAd = this.pendingAds.poll();
                if (NativeAdManager.this.nextAd == null) {
                    break;
                }
            }
            // Reached when the queue is empty or holds only invalid ads. The callback gets
            // loadTimeoutMs as its code, and loading is still false from loadAd, so a later loadAd
            // starts a fresh round.
            if (NativeAdManager.this.nextAd == null) {
                if (this.callback != null) {
                    this.callback.onLoadFailed(NativeAdManager.loadTimeoutMs);
                }
                this.loadingFlag = false;
                return;
            }
            if (NativeAdManager.this.toastEnabled || AdUtils.isDebugMode()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeAdManager.this.context != null) {
                            try {
                                Toast.makeText(NativeAdManager.this.context, NativeAdManager.this.adUnitId + ":" + NativeAdManager.this.nextAd.placementName + ":start load", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            // A fresh listener per attempt receives only that ad's result.
            NativeAdManager.this.nextAd.load(NativeAdManager.this.context, new LoadListener());
            if (NativeAdManager.this.loggingEnabled) {
                // Logs the 1-based position of this attempt: with 3 candidates, the first poll
                // leaves 2 queued, giving 1; skipped invalid ads also count.
                Log.v(NativeAdManager.TAG, "ad load ad: " + String.valueOf(this.loadedAds.size() - this.pendingAds.size()));
            }
            NativeAdManager.this.nextAd.startLoad();
        }

        /**
         * Used when an ad is already waiting; reports finished and then succeeded without starting
         * any load.
         */
        public final void notifyAlreadyLoaded(Context context, AdLoadCallback adLoadCallback) {
            if (NativeAdManager.this.loggingEnabled) {
                Log.v(NativeAdManager.TAG, "native load ad： have ad loaded");
            }
            if (adLoadCallback != null) {
                adLoadCallback.onLoadFinished();
                adLoadCallback.onLoadSucceeded();
            }
        }

        /**
         * Used while a round runs; the new callback only gets onLoadStarted, because the round
         * keeps reporting to the callback stored when it began.
         */
        public final void notifyAlreadyLoading(Context context, AdLoadCallback adLoadCallback) {
            if (NativeAdManager.this.loggingEnabled) {
                Log.v(NativeAdManager.TAG, "native load ad ： ad is loading");
            }
            if (adLoadCallback != null) {
                adLoadCallback.onLoadStarted();
            }
        }

        public final void preparePending() {
            String network;
            // Every candidate is queued in list order, so config order is load priority. A new
            // AdStats is created and started per round; its network label depends only on whether
            // the first candidate is an AppLovinNativeAd, with the default used for an empty list.
            if (this.loadedAds == null || this.loadedAds.size() <= 0) {
                network = "admob";
            } else {
                for (int i = 0; i < this.loadedAds.size(); i++) {
                    this.pendingAds.add(this.loadedAds.get(i));
                }
                NativeAd nativeAd = this.loadedAds.get(0);
                network = (nativeAd == null || !(nativeAd instanceof AppLovinNativeAd)) ? "admob" : "applovin";
            }
            NativeAdManager.this.statsRecorder = new AdStats("N", network, NativeAdManager.this.adUnitId);
            NativeAdManager.this.statsRecorder.start();
            // With an empty list this fails at once through loadPendingAds.
            loadPendingAds();
        }

        public void fetchAds(final Context context, final AdConfigCallback adConfigCallback) {
            // The config read runs on the shared executor and the result is posted to the main
            // looper, so onConfigLoaded and the ad creation it triggers run on the main thread. A
            // null callback drops the result.
            AdExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final List<AdConfigLoader.AdConfigItem> items = AdConfigLoader.getInstance(context, NativeAdManager.this.adUnitId).getAdItems();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (adConfigCallback != null) {
                                adConfigCallback.onConfigLoaded(items);
                            }
                        }
                    });
                }
            });
        }

        public boolean isLoaded() {
            return this.loading;
        }

        public boolean isLoading() {
            return this.loadingFlag;
        }

        /**
         * Three cases, checked in order: an ad is waiting, a round is running, or a new round
         * starts.
         */
        public void loadAd(Context context, final AdLoadCallback adLoadCallback) {
            if (NativeAdManager.this.loggingEnabled) {
                Log.v(NativeAdManager.TAG, "native load Ad ： method was call");
            }
            // Both checks are needed because loading stays true after an ad is shown while
            // loadedAd is cleared then.
            if (this.loading && NativeAdManager.this.loadedAd != null) {
                notifyAlreadyLoaded(NativeAdManager.this.context, adLoadCallback);
            } else if (this.loadingFlag) {
                notifyAlreadyLoading(NativeAdManager.this.context, adLoadCallback);
            } else {
                // Resets state for the new round; the passed callback replaces any earlier one,
                // and AdLoader uses the manager's stored context, the one given on the first
                // getInstance call for this id.
                this.pendingAds.clear();
                this.loadingFlag = true;
                this.loading = false;
                NativeAdManager.this.loadedAd = null;
                NativeAdManager.this.busy = false;
                this.callback = adLoadCallback;
                // Config is fetched only while the candidate list is empty, so after the first
                // fetch that yields valid ads each round reuses the same ad objects.
                if (this.loadedAds == null || this.loadedAds.size() <= 0) {
                    fetchAds(NativeAdManager.this.context, new AdConfigCallback() {
                        @Override
                        public void onConfigLoaded(List<AdConfigLoader.AdConfigItem> list) {
                            // The round ends with code -1 and loadingFlag cleared; no AdStats is
                            // created because preparePending is not reached.
                            if (list == null || list.size() <= 0) {
                                AdLoader.this.loadingFlag = false;
                                if (adLoadCallback != null) {
                                    adLoadCallback.onLoadFailed(-1);
                                    return;
                                }
                                return;
                            }
                            for (AdConfigLoader.AdConfigItem adConfigItem : list) {
                                NativeAd ad = NativeAdFactory.create(NativeAdManager.this.context, adConfigItem.getPlatform(), adConfigItem.getAdUnitId());
                                // Ads that report invalid at creation are dropped; if all are
                                // dropped, preparePending fails the round at once.
                                if (ad.isValid()) {
                                    AdLoader.this.loadedAds.add(ad);
                                }
                            }
                            AdLoader.this.preparePending();
                        }
                    });
                } else {
                    preparePending();
                }
            }
        }

        public void onReset() {
        }
    }

    public interface AdLoadCallback {
        void onLoadFailed(int errorCode);

        void onLoadSucceeded();

        void onLoadStarted();

        void onLoadFinished();
    }

    /**
     * A new instance per showAd call; its no-argument Handler binds to the looper of the thread
     * calling showAd, so the polling beats run there and that thread needs a Looper.
     */
    public class AdShower {
        public long elapsedMs;

        @LayoutRes
        public int layoutRes;
        public Handler handler = new Handler();

        /**
         * Empty defaults so each anonymous listener overrides only the events it forwards.
         */
        public class ShowListenerAdapter implements NativeAd.AdShowListener {
            @Override
            public void onShowStarted() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onShowSucceeded() {
            }

            @Override
            public void onAdClose() {
            }
        }

        public AdShower() {
        }

        public final void logResult(AdResult adResult) {
            if (adResult != null && adResult.getData() != null) {
                adResult.getMessage().compareTo("");
            }
        }

        // Checks every 300 ms for a loaded ad until the timeout has passed.
        public final void scheduleShow(final Activity activity, final ViewGroup viewGroup, final long timeoutMs, final ShowCallback showCallback) {
            // elapsedMs grows before each beat runs: with a timeout of 870, beats see 300, 600 and
            // 900, so with no ad the third beat calls showFail(0) after about 900 ms.
            this.elapsedMs += 300;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NativeAdManager.this.loggingEnabled) {
                        Log.v(NativeAdManager.TAG, "show ad do beat ：" + String.valueOf(AdShower.this.elapsedMs));
                    }
                    // Only loadedAd is checked, so a round that has already failed is not seen and
                    // polling continues until the timeout.
                    if (AdShower.this.elapsedMs < timeoutMs && NativeAdManager.this.loadedAd == null) {
                        AdShower.this.scheduleShow(activity, viewGroup, timeoutMs, showCallback);
                    } else if (AdShower.this.elapsedMs >= timeoutMs && NativeAdManager.this.loadedAd == null) {
                        if (showCallback != null) {
                            showCallback.showFail(0);
                        }
                    } else if (NativeAdManager.this.loadedAd != null) {
                        if (NativeAdManager.this.toastEnabled || AdUtils.isDebugMode()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (NativeAdManager.this.context != null) {
                                        try {
                                            Toast.makeText(NativeAdManager.this.context, NativeAdManager.this.adUnitId + ":" + NativeAdManager.this.nextAd.placementName + ":show", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                        Log.v(NativeAdManager.TAG, "show ad beat ：get ad and begin show past time = " + String.valueOf(AdShower.this.elapsedMs));
                        NativeAdManager.this.loadedAd.show(activity, viewGroup, AdShower.this.layoutRes, new ShowListenerAdapter() {
                            @Override
                            public void onShowSucceeded() {
                                super.onShowSucceeded();
                                if (showCallback != null) {
                                    showCallback.showSucc();
                                }
                            }
                        });
                        // Cleared right after show so the same ad is not shown again; unlike
                        // showNow, this path does not destroy it.
                        NativeAdManager.this.loadedAd = null;
                    }
                }
            }, 300L);
        }

        public final void showNow(Activity activity, ViewGroup viewGroup, @LayoutRes int layoutResId, final ShowCallback showCallback) {
            // The ad is captured before the field is cleared, so destroy after a successful show
            // acts on this ad even if a new load has since filled loadedAd. Requires loadedAd to
            // be non-null.
            final NativeAd shownAd = NativeAdManager.this.loadedAd;
            NativeAdManager.this.loadedAd.show(activity, viewGroup, layoutResId, new ShowListenerAdapter() {
                @Override
                public void onShowSucceeded() {
                    super.onShowSucceeded();
                    if (showCallback != null) {
                        showCallback.showSucc();
                    }
                    shownAd.destroy();
                }
            });
            NativeAdManager.this.loadedAd = null;
        }

        public void show2(Activity activity, ViewGroup viewGroup, long timeoutMs, @LayoutRes int layoutResId, AdLoader adLoader, final ShowCallback showCallback) {
            // Resets the beat counter and stores the layout for scheduleShow to use.
            this.elapsedMs = 0L;
            this.layoutRes = layoutResId;
            NativeAdManager.this.loader = adLoader;
            // A round is running: the caller is told a load is pending and the result is polled
            // for.
            if (adLoader.isLoading()) {
                if (showCallback != null) {
                    showCallback.reloadAd();
                }
                if (NativeAdManager.this.loggingEnabled) {
                    Log.v(NativeAdManager.TAG, "native show Ad ： show showAd ad is loading and beat");
                }
                scheduleShow(activity, viewGroup, timeoutMs, showCallback);
            } else if (NativeAdManager.this.loadedAd == null) {
                if (showCallback != null) {
                    showCallback.reloadAd();
                }
                if (NativeAdManager.this.loggingEnabled) {
                    Log.v(NativeAdManager.TAG, "native show Ad ： show showAd ad is no ad reload and bet");
                }
                adLoader.loadAd(NativeAdManager.this.context, null);
                scheduleShow(activity, viewGroup, timeoutMs, showCallback);
            } else {
                if (NativeAdManager.this.loggingEnabled) {
                    Log.v(NativeAdManager.TAG, "native show Ad ： sbow  showAd ad");
                }
                if (NativeAdManager.this.toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (NativeAdManager.this.context != null) {
                                try {
                                    Toast.makeText(NativeAdManager.this.context, NativeAdManager.this.adUnitId + ":" + NativeAdManager.this.nextAd.placementName + ":show", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
                NativeAdManager.this.loadedAd.show(activity, viewGroup, layoutResId, new ShowListenerAdapter() {
                    @Override
                    public void onAdClick() {
                        super.onAdClick();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onShowSucceeded() {
                        super.onShowSucceeded();
                        if (showCallback != null) {
                            showCallback.showSucc();
                        }
                    }
                });
                // Clearing the field makes the next showAd start a new load.
                NativeAdManager.this.loadedAd = null;
            }
        }
    }

    public interface ShowCallback {
        void onAdClick();

        void onAdColse();

        void reloadAd();

        void showFail(int errorCode);

        void showSucc();
    }

    public NativeAdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Later calls with an id already in the map return the existing manager and ignore their
     * context.
     */
    public static NativeAdManager getInstance(Context context, String adUnitId) {
        NativeAdManager nativeAdManager = instances.get(adUnitId);
        if (nativeAdManager == null) {
            instances.put(adUnitId, new NativeAdManager(context, adUnitId));
            nativeAdManager = instances.get(adUnitId);
        }
        return nativeAdManager;
    }

    public void enableLogging() {
        this.loggingEnabled = true;
    }

    /**
     * The context argument is passed on, but AdLoader reads the manager's stored context.
     */
    public void loadAd(Context context, AdLoadCallback adLoadCallback) {
        this.loader.loadAd(context, adLoadCallback);
    }

    public void setPlacement(String placement) {
    }

    public void setToastEnabled(boolean enabled) {
        this.toastEnabled = enabled;
    }

    /**
     * Each call makes a fresh AdShower, so overlapping calls keep separate beat counters.
     */
    public void showAd(Activity activity, ViewGroup viewGroup, long timeoutMs, @LayoutRes int layoutRes, ShowCallback showCallback) {
        if (this.loggingEnabled) {
            Log.v(TAG, "native show Ad ： show showAd method was call");
        }
        new AdShower().show2(activity, viewGroup, timeoutMs, layoutRes, this.loader, showCallback);
    }
}
