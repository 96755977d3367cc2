/*
 * Runs one AI image request and scales the bitmaps on both sides of it. load picks a bitmap helper
 * from the type given to setType, shrinks the source to that helper's pixel budget, and passes it
 * with the type to AIImageProcess. The process listener frees the shrunk copy and then either
 * keeps the error for getError or reports it, or passes the result through the same helper's
 * result step with a 2048 bound before handing it to the inherited listener. setType must come
 * before load, because load reads the type once at its start.
 */
package com.miribex.face.sggl.power;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.tasks.AiTask;
import android.graphics.Matrix;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;

public class AiImageQueueTask extends AiTask {
	Context mContext;
	Bitmap mForRequestBitmap;
	Bitmap mSrcBitmap;
	AIImageError mAiImageError;
	String mStringType = null;

	public interface AiBitmapHelper {
		Bitmap getBitmapForRequest(Bitmap src);

		Bitmap dealResultBitmap(Bitmap result, int maxSize);
	}
	
	public class AiBitmapFactory{
		private String mInnierAiType;
		AiBitmapHelper mBitmapHelper;
		
		
		/**
		 * Must run before forRequest or forResult, since it is the only place the helper is set; a
		 * null type falls to the default helper because "sr".equals(null) is false.
		 */
		public void setAiType(String initAiType){
			mInnierAiType = initAiType;
			if("sr".equals(mInnierAiType)){
				mBitmapHelper = new SrBitmapHelper();
			}else{
				mBitmapHelper =  new DefaultBitmapHelper();
			}
		}
		
		public Bitmap forRequest(Bitmap src){
			return mBitmapHelper.getBitmapForRequest(src);
		}
		
		public Bitmap forResult(Bitmap result, int maxSize){
			return mBitmapHelper.dealResultBitmap(result, maxSize);
		}
		
	}

	public  class SrBitmapHelper implements AiBitmapHelper{
		Long severLimit = 1440l * 1440;

		/**
		 * Returns the divisor for each side, or 0 for a null or recycled bitmap; for 4000x3000,
		 * halving gives 2000x1500 (factor 2), then 0.9 steps give 1620x1215 (factor about 2.47),
		 * and no later branch changes it.
		 */
		private float caculateScale(Bitmap srcBitmap) {
			if (null == srcBitmap || srcBitmap.isRecycled()) {
				return 0.0f;
			}
			float factor = 1.0f;
			int dstWidth = srcBitmap.getWidth();
			int dstHeight = srcBitmap.getHeight();

			if (dstWidth * dstHeight >= severLimit * 4) {
				while (dstWidth * dstHeight >= severLimit * 4) {
					int widthHalf = (int) (dstWidth / 2.0f + 0.5f);// 缩到2分之1
					int heightHalf = (int) (dstHeight / 2.0f + 0.5f);
					dstWidth = widthHalf;
					dstHeight = heightHalf;
					factor = factor * 2.0f;// 实际缩放倍数
				}

				while (dstWidth * dstHeight >= severLimit) {
					int widthtemp = (int) (dstWidth * .9f);// 不断缩到0。9倍
					int heightTemp = (int) (dstHeight * .9f);
					dstWidth = widthtemp;
					dstHeight = heightTemp;
					factor = factor * (1 / .9f);
				}
			}

			// A size between 2,073,600 and 8,294,400 pixels, such as 1500x1500, ends with its
			// factor doubled, so each side is halved.
			if (dstWidth * dstHeight >= severLimit
					&& dstWidth * dstHeight < severLimit*4) {
				factor = factor * 2.0f;// 实际缩放倍数
			}
			if (dstWidth * dstHeight >= severLimit/4 && dstWidth * dstHeight < severLimit) {
				while (dstWidth * dstHeight >= severLimit) {
					int widthtemp = (int) (dstWidth * .9f+0.5f);// 不断缩到0。9倍
					int heightTemp = (int) (dstHeight * .9f+0.5f);
					dstWidth = widthtemp;
					dstHeight = heightTemp;
					factor = factor * (1 / .9f);
				}
			}
			// Below a quarter of the budget (518,400 pixels), for example 600x600, no scaling is
			// applied.
			if(dstWidth * dstHeight<severLimit/4)
			{
				factor=1.0f;
			}
			return factor;
		}

		/**
		 * Shrinks the result in 0.9 steps until both sides are under maxSize; 3000x2000 with 2048
		 * takes four steps to about 1968x1312, a factor of 0.6561.
		 */
		private Bitmap dealResultBitmapImpl(Bitmap result, int maxSize) {
			if (null == result || result.isRecycled()) {
				return null;
			}
			float factor = 1.0f;
			int dstWidth = result.getWidth();
			int dstHeight = result.getHeight();
			while (dstWidth >= maxSize || dstHeight >= maxSize) {
					int widthtemp = (int) (dstWidth * .9f+0.5f);// 不断缩到0。9倍
					int heightTemp = (int) (dstHeight * .9f+0.5f);
					dstWidth = widthtemp;
					dstHeight = heightTemp;
					factor = factor * .9f;
			}
			if (factor != 1.0f) {
				result = getScaledBitmap(result, factor);
			}
			return result;
		}

		private Bitmap getScaledBitmap(Bitmap srcBitmap, float factor) {
			if (null == srcBitmap) {
				return null;
			}
			int width = srcBitmap.getWidth();
			int height = srcBitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(factor, factor);
			// The bitmap is built without filtering; when the factor is 1 this call may hand back
			// the source object itself, which recycleForRequestBitmap relies on by comparing
			// references.
			Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width,
					height, matrix, false);
			if (!dstBitmap.equals(srcBitmap)) {
				srcBitmap = null;
			}
			return dstBitmap;
		}

		public Bitmap getBitmapForRequest(Bitmap src) {
			float factor = caculateScale(src);
			// caculateScale gives a divisor, so it is inverted here to get the scale.
			return getScaledBitmap(src, 1.0f / factor);
		}

		public Bitmap dealResultBitmap(Bitmap result, int maxSize) {
			return dealResultBitmapImpl(result, maxSize);
		}
	}


	public  class DefaultBitmapHelper implements AiBitmapHelper{
		Long severLimit = 1920l * 1080;

		private float caculateScale(Bitmap srcBitmap) {
			if (null == srcBitmap || srcBitmap.isRecycled()) {
				return 0.0f;
			}
			float factor = 1.0f;
			int pixelNum = srcBitmap.getHeight() * srcBitmap.getWidth();
			// 4000x3000 (12,000,000) gives sqrt(12,000,000 / 2,073,600) * 1.02 ≈ 2.45. Each side is
			// divided by this, giving about 1630x1222.
			if (pixelNum > severLimit) {
				factor = (float) Math.sqrt((double) pixelNum / severLimit);
				// The 2% margin pushes the result just under the 1920x1080 budget instead of
				// landing on it.
				factor *= 1.02f;
			}
			return factor;
		}

		private Bitmap smallBitmap(Bitmap srcBitmap, float factor) {
			float scaleW = 1.0f / factor;
			float scaleH = 1.0f / factor;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);
			Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
					srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			return dstBitmap;
		}

		public Bitmap getBitmapForRequest(Bitmap src) {
			float factor = caculateScale(src);
			// At or under the budget the caller's own bitmap comes back, so
			// recycleForRequestBitmap leaves it alone.
			if (factor <= 1.0f) {
				return src;
			}
			return smallBitmap(src, factor);
		}

		public Bitmap dealResultBitmap(Bitmap result, int maxSize) {
			// Results pass through unchanged, so onImageProcessed sees the same object and does
			// not recycle it.
			return result;
		}
	}

	public AiImageQueueTask(Context context) {
		mContext = context;
	}

	/**
	 * Frees only a scaled copy, never the bitmap the caller passed to load.
	 */
	private void  recycleForRequestBitmap(){
		if((mForRequestBitmap != mSrcBitmap)
				&& (!mForRequestBitmap.isRecycled()))
		{
			mForRequestBitmap.recycle();
			mForRequestBitmap = null;
		}
	}

	@Override
	public void load(Bitmap bitmap) {

		// Captured once, so a later setType does not change the type this request uses.
		final String aiType = mStringType;
		mSrcBitmap = bitmap;
		final AiBitmapFactory factory = new AiBitmapFactory();
		factory.setAiType(aiType);
		mForRequestBitmap = factory.forRequest(bitmap);
		 int srcWidth = mForRequestBitmap.getWidth();
		 int srcHeight =  mForRequestBitmap.getHeight();
		final AIImageProcess process = new AIImageProcess(mContext,
				new AIImageProcess.ImageProcessListener() {
					@Override
					public void onImageProcessFailed(AIImageError error) {
						recycleForRequestBitmap();
						mAiImageError = error;
						if (null != mListenter) {
							mListenter.onFail(AiImageQueueTask.this);
						}
					}

					@Override
					public void onImageProcessed(Bitmap bitmap) {

						// Runs first, so the scaled request copy is freed before the result is
						// scaled.
						recycleForRequestBitmap();// 减少内存占用
						int outputMax = 2048;
						Bitmap dstBitmap = factory.forResult(bitmap,
								outputMax);
						// Only a raw result that the helper replaced with a new bitmap is
						// recycled; the one passed on stays alive.
						if ((null != bitmap) && bitmap != dstBitmap
								&& (!bitmap.isRecycled())) {
							bitmap.recycle();
						}

						if (null != mListenter) {
							mListenter.onLoad(AiImageQueueTask.this,
									dstBitmap);
						}
					}
				});
		AIImageError.AIImageErrorCode error = process.processImage(mForRequestBitmap, aiType);
		// An immediate failure code reports onFail without setting mAiImageError, so getError may
		// return null or an earlier error.
		if (error != AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS) {
			if (null != mListenter) {
				mListenter.onFail(AiImageQueueTask.this);
			}
		}
	}

	public AIImageError getError() {
		return mAiImageError;
	}

	public void setType(String type) {
		mStringType = type;
	}
}
