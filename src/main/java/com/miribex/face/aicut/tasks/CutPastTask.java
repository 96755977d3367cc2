/*
 * Runs a cut-out on a bitmap through AiCutPaster. It passes the success bitmap to onLoad. On
 * failure, it stores the reported code and message for getErrorCode and getErrorInfo before
 * calling onFail.
 */
package com.miribex.face.aicut.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.effect.cutout.AiCutPaster;

public class CutPastTask extends AiTask {

    Context mContext;


    public static final int FAIL_CALLBACK = 0;
    public static final int FAIL_BMP_NULL = 1;
    public static final int FAIL_OTHER_EXCEPTION = -1;

    /**
     * Both stay at their defaults, 0 and null, until a failure; 0 equals FAIL_CALLBACK, so the
     * code alone cannot show whether a failure happened.
     */
    int mErrorCode;
    String mErrorInfo;


    public CutPastTask(Context context) {
        mContext = context;
    }

    @Override
    public void load(Bitmap srcBitmap) {

        // A fresh paster is made for each load call, so its listener reports only this run.
        AiCutPaster cutPaster = new AiCutPaster(mContext);
        cutPaster.setOnAiCutOutListener(new AiCutPaster.OnAiCutOutListener() {
            @Override
            public void onFail(String s, int errorCode) {
                mErrorCode = errorCode;
                mErrorInfo = s;
                if (mListenter != null) {
                    mListenter.onFail(CutPastTask.this);
                }

            }

            @Override
            public void onSuccCutOut(Bitmap bitmap) {
                if (mListenter != null) {
                    mListenter.onLoad(CutPastTask.this, bitmap);
                }
            }
        });
        cutPaster.process(srcBitmap);

    }


    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
