/*
 * Holds the state and load-timeout logic shared by the reward ad network wrappers. Subclasses
 * implement loading and showing and set the loaded and loadFailed flags. After a load starts, the
 * caller invokes scheduleTimeout(), which waits getDelaySeconds() on a background thread and then
 * messages the handler. The handler reports a failure through loadCallback only if neither flag
 * was set by then.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class BaseRewardAd {
    public static final String TAG = "RewardAd";
    public String adUnitId;
    public boolean enabled;
    public boolean debug = false;
    public boolean loaded;
    public boolean loadFailed;
    public boolean shown = false;
    public AdLoadListener loadCallback;

    // Fired after the load timeout: reports a failure if the ad neither loaded nor failed yet
    public Handler handler = new Handler() {
        // Runs on the looper the handler was built on; the no-argument Handler constructor binds
        // it to the looper of the thread that creates the ad object.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored. A load that finished either way before the timer
            // fired suppresses the failure report.
            if(isLoaded()){
                return;
            }

            if(isLoadFailed()){
                return;
            }

            if(loadCallback != null){
                loadCallback.onLoadFailed();
            }

        }
    };

    public abstract String getAdType();

    public abstract int getPriority();

    public abstract boolean isPreloadable();

    public abstract void load(Activity activity, AdLoadListener listener);

    public abstract void setLoadCallback(AdLoadListener callback);

    public abstract void show(Activity activity, AdShowListener listener);

    public abstract void release();

    /**
     * Default timeout in seconds, which subclasses may override; scheduleTimeout multiplies it by
     * 1000, so the default waits 10000 ms.
     */
    public int getDelaySeconds() {
        return 10;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attachContext(Context context) {

    }

    public void enableDebug() {
        this.debug = true;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void scheduleTimeout() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps on its own thread so the caller is not blocked, and the Handler moves
                    // the check back to its looper. An interrupt prints the trace and sends no
                    // message, so no timeout failure is reported.
                    Thread.sleep(getDelaySeconds() * 1000);
                    getHandler().sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public Handler getHandler() {
        return handler;
    }

    public interface AdLoadListener {
        void onLoadSucceeded();

        void onLoadFailed();
    }

    public interface AdShowListener {
        void onShowFailed(int errorCode);

        void onShowSucceeded();

        void onAdClosed();

        void onAdImpression();

        void onAdEarned(boolean rewardEarned, String adType);

        void onAdClicked();
    }
}
