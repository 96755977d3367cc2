/*
 * A one-shot timeout. setupTimer reports onTimerStart and posts a runnable that calls onTimeOut
 * after a number of seconds read from Firebase Remote Config, or after the given default.
 * removeTimer cancels the pending runnable. The no-argument Handler is bound to the looper of the
 * thread that creates this object, and the callbacks run there.
 */
package com.miribex.face.aicut.ai.view;

import android.os.Handler;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProcessingTimerNew {

    private Handler mHandler = new Handler();


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimerStateListener != null) {
                mTimerStateListener.onTimeOut();
            }
        }
    };


    /**
     * A remote value that parseInt rejects makes it throw; the error is printed and defValue is
     * returned. For example, a remote value of "45" gives 45, and setupTimer then waits 45000 ms.
     */
    public int getTimeOverTime(int defValue, String key) {
        try {
            String  str = FirebaseRemoteConfig.getInstance().getString(key);
            if (str != null) {
                defValue = Integer.parseInt(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public  void removeTimer() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public  void setupTimer(int defValue, String key) {
        if (mTimerStateListener != null) {
            mTimerStateListener.onTimerStart();
        }
        // Calling this again without removeTimer posts the same runnable a second time, so
        // onTimeOut can fire twice. removeTimer clears both.
        mHandler.postDelayed(mRunnable, getTimeOverTime(defValue, key) * 1000);
    }

    protected OnTimerStateListener mTimerStateListener;

    public void setTimerStateListener(OnTimerStateListener listener) {
        mTimerStateListener = listener;
    }

    public interface OnTimerStateListener {

        public void onTimeOut();

        public void onTimerStart();
    }

}
