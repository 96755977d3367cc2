/*
 * Runs a cut-out on a bitmap through AiCutPaster and forwards the outcome to the inherited
 * listener. load registers a listener before calling process; on failure that listener keeps the
 * code and message for getErrorCode and getErrorInfo, and on success it passes the output bitmap
 * to onLoad.
 */
package com.miribex.face.sggl.power;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.tasks.AiTask;

import com.miribex.face.aicut.effect.cutout.AiCutPaster;

public class CutPastQueueTask extends AiTask {

	public static final int FAIL_CALLBACK =  0;
	public static final int FAIL_BMP_NULL = 1;
	public static final int FAIL_OTHER_EXCEPTION = -1;
	
	Context mContext;
	/**
	 * Holds the code AiCutPaster passed to onFail, and is 0 until a failure arrives.
	 */
	int mErrorCode;
	String mErrorInfo;
	
	public CutPastQueueTask(Context context) {
		mContext = context;
	}
	
	@Override
	public void load(Bitmap bitmap) {
		AiCutPaster aicutPaster = new AiCutPaster(mContext);
		aicutPaster.setOnAiCutOutListener(new AiCutPaster.OnAiCutOutListener() {
			@Override
			public void onFail(String infoString,int code) {
				mErrorCode = code;
				mErrorInfo = infoString;
				if(null != mListenter)
				{
					mListenter.onFail(CutPastQueueTask.this);
				}
			}
			
			@Override
			public void onSuccCutOut(Bitmap outBitmap) {
				if(null != mListenter)
				{
					mListenter.onLoad(CutPastQueueTask.this, outBitmap);
				}
			}
		});
		aicutPaster.process(bitmap);
	}
	
	public int getErrorCode(){
		return mErrorCode;
	}
	
	public String getErrorInfo(){
		return mErrorInfo;
	}
}
