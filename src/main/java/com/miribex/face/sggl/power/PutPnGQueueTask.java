/*
 * Saves the bitmap to a cache file for an effect and model number, then reports the outcome. The
 * directory and file name come from FileConfig, and BitmapIoCache.AsyncPutPng writes the file.
 * When the write finishes, a null static BitmapIoCache.path counts as failure; otherwise the
 * in-memory bitmap goes on to onLoad.
 */
package com.miribex.face.sggl.power;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.tasks.AiTask;

import com.miribex.face.sggl.res.EffectBean;
import com.miribex.face.sggl.utils.BitmapIoCache;
import com.miribex.face.sggl.utils.FileConfig;

public class PutPnGQueueTask extends AiTask {
	private EffectBean mEffectRes;
	/**
	 * Part of the cache file name, so each model number gets its own file.
	 */
	private int mModelNum;
	private Context mContext;

	public PutPnGQueueTask(Context context, EffectBean mEffectRes,
			int mModelNum) {
		this.mContext = context;
		this.mEffectRes = mEffectRes;
		this.mModelNum = mModelNum;
	}

	@Override
	public void load(final Bitmap bitmap) {
		BitmapIoCache.putJPGListener putListener = new BitmapIoCache.putJPGListener() {
			@Override
			public void putJPGFinished() {
				// 回调结果
				if (null != mListenter) {
					// A failed write leaves no picture for the next screen.
					if (BitmapIoCache.path == null) {
						mListenter.onFail(PutPnGQueueTask.this);
						return;
					}
					// Forwards the original bitmap rather than reading the written file back.
					mListenter.onLoad(PutPnGQueueTask.this, bitmap);
				}

			}
		};
		// load returns at once; the result only arrives through putJPGFinished.
		BitmapIoCache.AsyncPutPng(
				FileConfig.getUserEffectPicCachePath(mContext, mEffectRes),
				FileConfig.getUserEffectPicCacheFilePathName(mContext, mEffectRes, mModelNum),
				bitmap, putListener);
	}

}
