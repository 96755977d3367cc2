package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldanor.photoeditor.AIeffect.application.App;

/**
 * Base for one app-open ad source. It holds the enabled, loaded and failed flags, plus a timeout
 * that reports failure through loadCallback.
 */
public abstract class AbstractAppOpenAd {
    public LoadCallback loadCallback;
    public boolean enabled;
    /**
     * Despite its name, this field backs isLoaded and setLoaded.
     */
    public boolean listener;
    public boolean failed;
    public boolean showing = false;

    /**
     * get whether by default is true
     *
     * @return is true if default; Otherwise false.
     */
    public abstract boolean isEnabledByDefault();

    /**
     * How long is the timeout.
     *
     * @return How long is the timeout.
     */
    public int getTimeoutSeconds() {
        // Default load timeout in seconds. Subclasses may override it.
        return 120;
    }

    public Context getContext() {
        return App.getAppContext();
    }

    /**
     * load
     */
    public abstract void load();

    /**
     * show ad
     */
    public abstract void show(ShowCallback showCallback);

    /**
     * get self enable status
     *
     * @return is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * set enable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public static Handler getTimeoutHandler(AbstractAppOpenAd ad) {
        return ad.timeoutHandler;
    }

    /**
     * set activity
     */
    public abstract void setActivity(Activity activity);

    /**
     * release self
     */
    public abstract void release();

    /**
     * get self priority
     */
    public abstract int getPriority();

    /**
     * @return ad type
     */
    public abstract String getAdType();

    /**
     * set the callback
     */
    public abstract void setLoadCallback(LoadCallback loadCallback);

    /**
     *
     * @return is self failed
     */
    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * @return is self loaded
     */
    public boolean isLoaded() {
        return listener;
    }

    public void setLoaded(boolean loaded) {
        this.listener = loaded;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the ad, so that
     * thread must have one. Timeout messages are handled there.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message is treated as a timeout and reports a load failure when a callback is
            // set.
            if (AbstractAppOpenAd.this.loadCallback != null) {
                AbstractAppOpenAd.this.loadCallback.onLoadFailed();
            }
        }
    };

    // Start a new thread that reports a load failure once the timeout has passed.
    public void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds times 1000: the default 120 waits 120000 ms. An interrupt ends the
                    // wait without reporting a failure.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    getTimeoutHandler(AbstractAppOpenAd.this).sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * show callback
     */
    public interface ShowCallback {

        /**
         * begin to show the ad
         */
        void onShowStart();

        /**
         * end show step
         */
        void onShowEnd();
    }

    /**
     * Load callback
     */
    public interface LoadCallback {

        /**
         * handler when load success
         */
        void onLoaded();

        /**
         * handler when load failed
         */
        void onLoadFailed();
    }
}
