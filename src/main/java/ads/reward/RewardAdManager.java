/*
 * Runs a per-placement waterfall of reward ads and shows the first one that loads. When the ad
 * list is empty, AdLoader builds it from config through ConfigFetcher. It then queues every entry
 * and loads them one at a time, moving to the next on failure until one succeeds and becomes
 * readyAd. ShowTimer either shows readyAd at once or polls every 300 ms until an ad is ready or
 * the timeout passes. The inner classes share the manager's readyAd, loadingAd, showing and adList
 * fields.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ads.util.AdEventLogger;
import ads.util.AdExecutors;
import ads.core.AdConfigCallback;
import ads.core.AdConfigLoader;
import ads.core.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RewardAdManager {
    public static final String TAG = "RewardAdManager";
    /**
     * Passed to LoadListener.onLoadFailed when every queued ad failed or was disabled.
     */
    public static int noAdErrorCode = 1382;//no ad to load
    /**
     * Passed to LoadListener.onLoadFailed when the ad list is still empty after config was read.
     */
    public static int emptyListErrorCode = 870;//ad list is empty
    /**
     * Registry keyed by placement; getInstance creates an entry on the first request and returns
     * that same object afterwards.
     */
    public static HashMap<String, RewardAdManager> instances = new HashMap<>();
    public boolean debug = false;
    public Context context;
    public boolean toastEnabled = false;
    /**
     * Checked by ShowTimer before each show attempt; within this class show3 resets it to false
     * and only setShowing sets it otherwise.
     */
    public boolean showing;
    /**
     * Takes effect only together with debug: show3 then skips its checks and goes straight to
     * polling for readyAd.
     */
    public boolean forceShow = false;
    public List<BaseRewardAd> adList = new ArrayList<>();
    public AdLoader loader = new AdLoader();
    public String placement;
    /**
     * Set when a load succeeds and cleared after a show failure or close, so a null value makes
     * the next showAd start a new load.
     */
    public BaseRewardAd readyAd;
    /**
     * The ad currently being tried; each loadNext call overwrites it, and the load callbacks and
     * toasts read it.
     */
    public BaseRewardAd loadingAd;

    public RewardAdManager(String placement) {
        this.placement = placement;
    }

    public static RewardAdManager getInstance(String placement) {


        RewardAdManager instance = instances.get(placement);

        if (instance == null) {
            instances.put(placement, new RewardAdManager(placement));
            instance = instances.get(placement);
        }

        return instance;

    }

    /**
     * Calls release() on each ad but leaves adList and readyAd in place.
     */
    public void releaseAll() {
        for (BaseRewardAd baseRewardAd : adList) {
            if (baseRewardAd != null) {
                baseRewardAd.release();
            }
        }
    }

    public boolean isShowing(){
        return showing;
    }

    public void loadAd(Activity activity, LoadListener listener) {

        loader.loadAd(activity, listener);

    }

    public void enableDebug() {
        this.debug = true;
    }

    public void enableForceShow() {
        this.forceShow = true;
    }

    public void enableToast() {
        toastEnabled = true;
    }


    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Each call builds a new ShowTimer, so the elapsed counter and handler belong to one show
     * attempt.
     */
    public void showAd(Activity activity, long timeoutMillis, ShowCallback callback) {
        new ShowTimer().show3(activity, timeoutMillis, loader, callback);
    }

    public interface LoadListener {
        void onLoadSucceeded();

        void onLoadFailed(int errorCode);

        void onAlreadyLoaded();

        void onLoadInProgress();
    }

    public interface ShowCallback {
        void showSucc();

        void showFail(int code);

        void onAdColse();

        void onAdEarn();

        void onAdTimeOut();
        void onAdClick();

        void reloadAd();
    }

    public class AdLoader {
        /**
         * Filled from adList in list order by loadFromList; getPriority values are not consulted.
         */
        public Queue<BaseRewardAd> pendingAds = new LinkedList<>();
        public Activity activity;
        public LoadListener loadListener;
        /**
         * True from the start of a load until an ad succeeds or the queue runs out; a second
         * loadAd during that time gets onLoadInProgress instead of a new waterfall.
         */
        public boolean loading = false;
        /**
         * Stays true after readyAd is cleared on close, which is why loadAd also checks readyAd
         * before reporting an ad as already loaded.
         */
        public boolean loaded = false;


        /**
         * Calls onAlreadyLoaded and then onLoadSucceeded, so a listener that only handles success
         * still proceeds.
         */
        public final void notifyAlreadyLoaded(Activity activity, LoadListener listener) {
            if (debug) Log.v(TAG, "loadAd: have ad loaded");
            if (listener != null) {
                listener.onAlreadyLoaded();
                listener.onLoadSucceeded();
            }
        }

        public final void notifyAlreadyLoading(Context context, LoadListener listener) {
            if (debug) Log.v(TAG, "loadAdWithStatus ad is loading");
            if (listener != null) listener.onLoadInProgress();
        }

        public void loadAd(Activity activity, LoadListener listener) {

            // Stored on the manager for the toast messages; the application context outlives the
            // activity.
            context = activity.getApplicationContext();

            if (debug) Log.v(TAG, "loadAd method was call");

            if (loaded && readyAd != null) {
                notifyAlreadyLoaded(activity, listener);


                return;
            }

            if (loading) {
                notifyAlreadyLoading(activity, listener);

                return;
            }

            this.activity = activity;
            this.loadListener = listener;

            // Clears what is left of any earlier waterfall before queuing again; readyAd is
            // dropped so the show poll waits for the new result.
            pendingAds.clear();
            loading = true;
            loaded = false;
            readyAd = null;

            if (adList != null && adList.size() > 0) {

                loadFromList(activity, listener);
            } else {

                new ConfigFetcher(activity.getApplicationContext(), placement).fetchAds(new AdConfigCallback() {
                    @Override
                    public void onConfigLoaded(List<AdConfigLoader.AdConfigItem> adConfigItems) {

                        // Rebuilds only if adList is still empty when the config arrives, so a
                        // list filled in the meantime is not duplicated. Disabled ads are left
                        // out, and if nothing is added, loadFromList reports emptyListErrorCode.
                        if (adList.isEmpty() && adConfigItems != null && adConfigItems.size() > 0) {

                            for (AdConfigLoader.AdConfigItem adConfigItem : adConfigItems) {
                                BaseRewardAd baseRewardAd = RewardAdFactory.create(activity.getApplicationContext(), adConfigItem.getPlatform(), adConfigItem.getAdUnitId());
                                if (baseRewardAd.isEnabled()) {
                                    adList.add(baseRewardAd);
                                }
                            }

                        }
                        loadFromList(activity, listener);

                    }
                });


            }

        }

        /**
         * Clears adList at once and again when the config arrives, so the list stays empty until
         * the asynchronous fetch returns; no load is started.
         */
        public final void refreshAdList(Context context) {
            adList.clear();

            new ConfigFetcher(context, placement).fetchAds(new AdConfigCallback() {
                @Override
                public void onConfigLoaded(List<AdConfigLoader.AdConfigItem> adConfigItems) {
                    adList.clear();
                    if (adConfigItems != null) {
                        for (AdConfigLoader.AdConfigItem adConfigItem : adConfigItems) {
                            BaseRewardAd baseRewardAd = RewardAdFactory.create(context, adConfigItem.getPlatform(), adConfigItem.getAdUnitId());
                            if (baseRewardAd.isEnabled()) {
                                adList.add(baseRewardAd);
                            }
                        }
                    }
                }
            });


        }

        public final void loadFromList(Activity activity, LoadListener listener) {
            if (adList.size() <= 0) {
                if (listener != null) listener.onLoadFailed(emptyListErrorCode);
                this.loading = false;
                return;
            }


            // With adList [A, B, C] the queue becomes A, B, C; if A fails, its callback calls
            // loadNext, which polls B, and so on down the queue.
            for (int i = 0; i < adList.size(); i++) {
                pendingAds.add(adList.get(i));
            }
            loadNext(activity, listener);
        }

        public final void loadNext(Activity activity, LoadListener listener) {

            loadingAd = pendingAds.poll();



            // Skips disabled entries; if every remaining entry is disabled, loadingAd ends up null
            // and the queue is treated as exhausted.
            while (loadingAd != null && !loadingAd.isEnabled()) {
                loadingAd = pendingAds.poll();
                if (loadingAd == null) break;
            }



            if (loadingAd == null) {
                // Reports through the listener argument; when the call comes from a failure
                // callback, that argument is the stored loadListener.
                if (listener != null) listener.onLoadFailed(noAdErrorCode);
                this.loading = false;
                this.activity = null;
                this.loadListener = null;
                return;
            }
            if (!TextUtils.isEmpty(placement)) AdEventLogger.logEvent(placement+"_ad_load","df","ad_request");

            // Each attempt gets a fresh callback, and the ad's timeout handler may also call it if
            // the network never answers.
            loadingAd.load(activity, new AdLoadCallback(listener));
            if (debug) Log.v(TAG, "ad load first ad");

            if (toastEnabled || AdUtils.isDebugMode()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null)
                            try {
                                Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":startload", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                            }
                    }
                });
            }

            // Started after load() returns; the watchdog reports a failure only if the ad's loaded
            // and failed flags are both still false after its delay.
            loadingAd.scheduleTimeout();

        }

        public class AdLoadCallback implements BaseRewardAd.AdLoadListener {

            public LoadListener listener;

            public AdLoadCallback(LoadListener listener) {
                this.listener = listener;
            }

            @Override
            public void onLoadSucceeded() {
                if (debug)
                    Log.v(TAG, "ad load success " + indexInList(loadingAd));
                if (toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null)
                                try {
                                    Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":loaded", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {

                                }
                        }
                    });
                }

                activity = null;


                // loadingAd still names the ad that answered, because loadNext runs again only
                // after a failure.
                readyAd = loadingAd;
                loading = false;
                loaded = true;

                if (!TextUtils.isEmpty(placement)) AdEventLogger.logEvent(placement+"_ad_load","df","ad_loaded");


                // Notifies the stored loadListener rather than this callback's field; both hold
                // the same object when the load started from loadAd.
                if (loadListener != null) loadListener.onLoadSucceeded();


            }

            @Override
            public void onLoadFailed() {
                if (!TextUtils.isEmpty(placement)) AdEventLogger.logEvent(placement+"_ad_load","df","ad_fail");


                if (toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null)
                                try {
                                    Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":load fail", Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {

                                }
                        }
                    });
                }
                // Continues the waterfall with the stored activity and listener.
                loadNext(activity, loadListener);

            }



            /**
             * Identity lookup used only for the debug log; returns -1 when the ad is not in
             * adList, for example after refreshAdList replaced the list.
             */
            public final int indexInList(BaseRewardAd baseRewardAd) {

                for (int i = 0; i < adList.size(); i++) {
                    if (baseRewardAd == adList.get(i)) {
                        return i;
                    }
                }

                return -1;
            }
        }


    }


    public class ShowTimer {

        /**
         * Counted time rather than clock time: each checkAndShow call adds 300 before its delayed
         * check runs.
         */
        public long elapsed;
        /**
         * Built on the thread that creates the ShowTimer, so the polling runnables run on that
         * thread's looper.
         */
        public Handler handler = new Handler();
        public AdLoader loader;



        // Polls every 300 ms until an ad is ready or the timeout has passed
        public final void checkAndShow(Activity activity, long timeoutMillis, AdLoader loader, ShowCallback callback) {
            elapsed += 300;

            // Stops polling without any callback once an ad is marked as showing.
            if (showing) {
                return;
            }

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (debug)
                        Log.v(TAG, "show ad do beat ：" + String.valueOf(elapsed));

                    // With timeoutMillis 1000 and no ad arriving, elapsed goes 300, 600, 900,
                    // 1200; the run that sees 1200 reports onAdTimeOut, about 1.2 seconds after
                    // show3 started.
                    if (elapsed < timeoutMillis && readyAd == null) {
                        checkAndShow(activity, timeoutMillis, loader, callback);
                        return;
                    }
                    if (elapsed >= timeoutMillis && readyAd == null) {
                        if (callback != null) {
                            if (!TextUtils.isEmpty(placement))
                                AdEventLogger.logEvent(placement + "_ad_load", "df", "ad_watch_overtime");

                            callback.onAdTimeOut();
                        }
                        return;
                    }

                    // No further check is scheduled from here, so one poll chain shows an ad at
                    // most once.
                    if (readyAd != null) {
                        if (debug)
                            Log.v(TAG, "show ad beat ：" + "get ad and begin show past time = " + String.valueOf(elapsed));

                        if (!showing) {
                            if (toastEnabled || AdUtils.isDebugMode()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(context, placement + ":" + readyAd.adUnitId + ": show", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                            readyAd.show(activity, new ShowCallbackWrapper(callback));
                        }


                    }

                }

            }, 300);
        }

        /**
         * Picks one of three paths. A load in progress and a missing ready ad both call reloadAd
         * on the callback and start polling, and the second also starts a load. A ready ad is
         * shown at once.
         */
        public void show3(Activity activity, long timeoutMillis, AdLoader loader, ShowCallback callback) {
            elapsed = 0;
            this.loader = loader;
            showing = false;
            if (debug && forceShow) {
                checkAndShow(activity, timeoutMillis, loader, callback);
                return;
            }


            if (loader.loading) {//广告在拉取中
                if (callback != null) callback.reloadAd();

                if (debug)
                    Log.v(TAG, "reward show Ad ： show showAd ad is loading and beat");

                checkAndShow(activity, timeoutMillis, loader, callback);

                return;
            }

            if (readyAd == null) {// 没有准备好的广告
                if (callback != null) callback.reloadAd();

                if (debug)
                    Log.v(TAG, "native show Ad ： show showAd ad is no ad reload and bet");
                if (!TextUtils.isEmpty(placement))
                    AdEventLogger.logEvent(placement + "_ad_load", "df", "ad_watch_request");

                // Loads with a null listener; the result is seen only as a change in readyAd,
                // which the poll picks up.
                loader.loadAd(activity, null);

                checkAndShow(activity, timeoutMillis, loader, callback);

                return;
            }


            if (debug)
                Log.v(TAG, "native show Ad ： sbow  showAd ad");

            if (!showing) {
                if (toastEnabled || AdUtils.isDebugMode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(context, placement + ":" + readyAd.adUnitId + ": show", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                readyAd.show(activity, new ShowCallbackWrapper(callback));
            }


        }

        public class ShowCallbackWrapper implements BaseRewardAd.AdShowListener {

            public ShowCallback callback;

            public ShowCallbackWrapper(ShowCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onShowFailed(int errorCode) {
                if (callback != null) callback.showFail(errorCode);
                // Dropping readyAd after a failed show, as onAdClosed also does, makes the next
                // showAd start a new load.
                readyAd = null;
            }

            @Override
            public void onShowSucceeded() {
                if (callback != null) {
                    callback.showSucc();
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) callback.onAdColse();

                readyAd = null;
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdEarned(boolean rewardEarned, String adType) {

                if (callback != null) {
                    callback.onAdEarn();
                }
            }

            @Override
            public void onAdClicked() {

            }
        }

    }

    public class ConfigFetcher {

        public Context context;
        public String placement;

        public ConfigFetcher(Context context, String placement) {
            this.context = context;
            this.placement = placement;
        }

        /**
         * Reads config on the AdExecutors executor and posts the list to the main looper, so
         * onConfigLoaded runs on the main thread.
         */
        public void fetchAds(AdConfigCallback listener) {
            AdExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    List<AdConfigLoader.AdConfigItem> adConfigItems = fetchFromConfig();

                    // In debug mode buildDefaultAds replaces the configured list entirely.
                    if (debug) {
                        adConfigItems = buildDefaultAds();
                    }

                    List<AdConfigLoader.AdConfigItem> resultAds = adConfigItems;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConfigLoaded(resultAds);
                            }
                        }
                    });


                }
            });


        }


        public final List<AdConfigLoader.AdConfigItem> fetchFromConfig() {
            // Uses the enclosing manager's placement rather than this object's field; each
            // construction in this class passes that same value.
            return AdConfigLoader.getInstance(context, RewardAdManager.this.placement).getAdItems();
        }

        /**
         * Three identical entries with the same fixed admob unit, so a debug waterfall can try
         * that unit up to three times.
         */
        public final List<AdConfigLoader.AdConfigItem> buildDefaultAds() {

            List<AdConfigLoader.AdConfigItem> adConfigItems = new ArrayList<>();
            AdConfigLoader.AdConfigItem defaultAdItem = new AdConfigLoader.AdConfigItem();
            defaultAdItem.setAdUnitId("ca-app-pub-3940256099942544/5224354917");
            defaultAdItem.setPlatform("admob");
            adConfigItems.add(defaultAdItem);

            defaultAdItem = new AdConfigLoader.AdConfigItem();
            defaultAdItem.setAdUnitId("ca-app-pub-3940256099942544/5224354917");
            defaultAdItem.setPlatform("admob");
            adConfigItems.add(defaultAdItem);


            defaultAdItem = new AdConfigLoader.AdConfigItem();
            defaultAdItem.setAdUnitId("ca-app-pub-3940256099942544/5224354917");
            defaultAdItem.setPlatform("admob");
            adConfigItems.add(defaultAdItem);

            return adConfigItems;
        }

    }


}
