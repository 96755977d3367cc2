/*
 * Runs one server-side AI image effect. load picks a bitmap helper from the effect's ai type,
 * shrinks the source to the effect's pixel budget, points the processing client at a random server
 * URL from the bean and submits the image. On success, the server bitmap passes through the
 * helper's result step and goes to onLoad. On failure, asynchronous or immediate, an AIImageError
 * is stored for getError and onFail is called. setAIEffectBean must be called before load.
 */
package com.miribex.face.aicut.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.miribex.face.aicut.ai.aibeans.AIEffectBean;

import java.util.Random;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;

public class AiImageTask extends AiTask {


    Context mContext = null;

    /**
     * Scaled copy sent to the server, or the very same object as mSrcBitmap when no scaling was
     * needed.
     */
    Bitmap mForRequestBitmap;
    Bitmap mSrcBitmap;

    /**
     * Set by a failed asynchronous call or by an immediate rejection, and read through getError.
     */
    AIImageError mAiImageError;

    AIEffectBean mAIEffectBean;

    String mStringType = null;


    public AiImageTask(Context context) {
        mContext = context;
    }

    @Override
    public void load(Bitmap srcBitmap) {
        // Without a bean, the task returns without calling the listener; the helpers created below
        // also read the bean in their constructors.
        if (mAIEffectBean == null) {
            return;
        }
        String type = mAIEffectBean.getAi_type();
        mSrcBitmap = srcBitmap;
        // setAiType must run before forRequest, because it creates the helper that forRequest
        // delegates to.
        final AiBitmapFactory factory = new AiBitmapFactory();
        factory.setAiType(type);
        mForRequestBitmap = factory.forRequest(srcBitmap);
        final AIImageProcess process = new AIImageProcess(mContext,
                new AIImageProcess.ImageProcessListener() {
                    @Override
                    public void onImageProcessed(Bitmap resultBmp) {
                        recycleForRequestBitmap();
                        // Only the sr helper caps the result at 2048 per side; the default helper
                        // returns resultBmp itself.
                        Bitmap forResult = factory.forResult(resultBmp, 2048);
                        // When the helper produced a new bitmap, the raw server bitmap is
                        // recycled; when it returned the same object, that object is kept and
                        // handed on. A null result reaches onLoad as null.
                        if (resultBmp != null
                                && forResult != resultBmp) {
                            if (!resultBmp.isRecycled()) {
                                resultBmp.recycle();
                            }
                        }
                        if (mListenter != null) {
                            mListenter.onLoad(AiImageTask.this, forResult);
                        }
                    }

                    @Override
                    public void onImageProcessFailed(AIImageError aIImageError) {
                        recycleForRequestBitmap();
                        mAiImageError = aIImageError;
                        if (mListenter != null) {
                            mListenter.onFail(AiImageTask.this);
                        }

                    }
                });

        try {
            String[] ai_url = mAIEffectBean.getAi_url();
            // Picks one server uniformly, e.g. index 0, 1 or 2 from three URLs; a null or empty
            // array throws and is swallowed, which leaves the client's base URL as it was.
            int serverIndex = (new Random()).nextInt(ai_url.length);
            process.updateBaseUrl(ai_url[serverIndex]);
        } catch (Exception e) {

        }

        AIImageError.AIImageErrorCode code = process.processImage(mForRequestBitmap, type);
        // A synchronous rejection reports its own code, so the fail dialog can pick by it.
        if (code != AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS) {
            mAiImageError = new AIImageError(code);
            if (mListenter != null) {
                mListenter.onFail(AiImageTask.this);
            }
        }

    }


    /**
     * Frees only a copy made for the request, never the caller's source bitmap, and clears the
     * field only after recycling.
     */
    private void recycleForRequestBitmap() {
        if (mForRequestBitmap == null) return;
        if (mForRequestBitmap != mSrcBitmap && mForRequestBitmap != null) {
            if (!mForRequestBitmap.isRecycled()) {
                mForRequestBitmap.recycle();
                mForRequestBitmap = null;
            }
        }

    }

    /**
     * Chooses the resizing strategy for the request and for the result from the effect's ai type.
     */
    public class AiBitmapFactory {


        AiBitmapHelper mBitmapHelper;
        private String mInnierAiType;

        public Bitmap forRequest(Bitmap bitmap) {
            return mBitmapHelper.getBitmapForRequest(bitmap);
        }

        public Bitmap forResult(Bitmap bitmap, int side) {
            return mBitmapHelper.dealResultBitmap(bitmap, side);
        }

        public void setAiType(String type) {
            mInnierAiType = type;
            // Only the exact type "sr" gets SrBitmapHelper; any other type, null included, gets
            // the default helper.
            if ("sr".equals(mInnierAiType)) {
                mBitmapHelper = new SrBitmapHelper();
            } else {
                mBitmapHelper = new DefaultBitmapHelper();
            }
        }
    }


    /**
     * Both methods may return their input unchanged; load compares identity to decide what to
     * recycle.
     */
    public interface AiBitmapHelper {
        Bitmap getBitmapForRequest(Bitmap bitmap);

        Bitmap dealResultBitmap(Bitmap bitmap, int side);

    }


    public class DefaultBitmapHelper implements AiBitmapHelper {

        /**
         * Pixel budget for a request: 1920x1080 = 2,073,600 by default, replaced by the bean's
         * area when that is positive.
         */
        Long severLimit = 1920 * 1080 * 1L;

        public DefaultBitmapHelper() {
            initSeverLimit();
        }


        /**
         * Returns 0 for null or recycled input and 1 within the limit. Otherwise it returns the
         * square root of the area ratio times 1.02, used as a per-side divisor. E.g. 4000x3000
         * with the default limit: sqrt(12,000,000 / 2,073,600) * 1.02 ≈ 2.45, giving about
         * 1630x1222.
         */
        private float caculateScale(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return 0f;
            }

            int oriHeight = bitmap.getHeight();
            int oriWidth = bitmap.getWidth();
            int area = oriHeight * oriWidth;
            if (area <= severLimit) {
                return 1f;
            } else {
                return (float) Math.sqrt((double) area / severLimit) * 1.02f;
            }
        }

        private Bitmap smallBitmap(Bitmap bitmap, float scale) {
            float ratio = 1 / scale;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            // Scales both sides by 1/scale with filtering; e.g. scale 2.45 gives a factor of about
            // 0.408.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }

        @Override
        public Bitmap getBitmapForRequest(Bitmap bitmap) {
            float scale = caculateScale(bitmap);
            // A scale of 0 from null or recycled input also returns the input unchanged.
            if (scale <= 1f) {
                return bitmap;
            }
            return smallBitmap(bitmap, scale);
        }

        @Override
        public Bitmap dealResultBitmap(Bitmap bitmap, int side) {
            // Does no result post-processing, so load keeps the server bitmap as it is.
            return bitmap;
        }

        public void initSeverLimit() {
            long areaData = mAIEffectBean.getAi_request_area();
            if (areaData > 0) {
                severLimit = areaData;
            }
        }
    }


    public class SrBitmapHelper implements AiBitmapHelper {
        Long severLimit = 1920 * 1080 * 1L;

        public SrBitmapHelper() {
            initSeverLimit();
        }

        /**
         * Returns a divisor per side. From 4x the limit up, the sides are halved until the area is
         * under 4x, then shrunk by 0.9 until it is under the limit. The scale grows by 2 per
         * halving and by about 1/0.9 per shrink step. For example, 6000x4000 halves once to
         * 3000x2000 (scale 2), then six steps reach 1593x1062, giving about 3.76. Between the
         * limit and 4x the scale is 2, e.g. 2000x1500 becomes 1000x750. Anything under the limit
         * gives 1, and null or recycled input gives 0.
         */
        private float caculateScale(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return 0f;
            }

            int nowHeight = bitmap.getHeight();
            int nowWidth = bitmap.getWidth();
            float scale = 1f;

            //像素达到限制的4倍时，先逐步缩到限制以下
            if (nowHeight * nowWidth >= severLimit * 4) {
                scale = 1.0f;
                while (nowHeight * nowWidth >= severLimit * 4) {
                    nowHeight = (int) (nowHeight / 2.0f + 0.5f);
                    nowWidth = (int) (nowWidth / 2.0f + 0.5f);
                    scale *= 2.0f;
                }
                while (nowHeight * nowWidth >= severLimit) {
                    nowHeight = (int) (nowHeight * 0.9f);
                    nowWidth = (int) (nowWidth * 0.9f);
                    scale *= 1.1111112f;
                }
            }

            //如果压缩之后像素超过了限制，但是不超过限制的4倍，设置压缩参数为2
            if (nowHeight * nowWidth >= severLimit && nowHeight * nowWidth < severLimit * 4) {
                scale = 2.0f;
            }

            if (nowHeight * nowWidth >= severLimit / 4 && nowHeight * nowWidth < severLimit) {
                while (nowHeight * nowWidth >= severLimit) {
                    nowHeight = (int) (nowHeight * 0.9f + 0.5f);
                    nowWidth = (int) (nowWidth * 0.9f + 0.5f);
                    scale *= 1.1111112f;
                }
            }

            //像素低于限制的1/4时不缩放
            if (nowHeight * nowWidth < severLimit / 4) {
                scale = 1f;
            }

            return scale;

        }


        /**
         * Shrinks the result by 0.9 per step, rounding each side, while either side is at least
         * side. E.g. 2048x1536 with side 2048 takes one step and is scaled to about 1843x1382.
         * Smaller results come back as the same object.
         */
        private Bitmap dealResultBitmapImpl(Bitmap bitmap, int side) {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }

            int nowHeight = bitmap.getHeight();
            int nowWidth = bitmap.getWidth();


            //结果宽高达到side时，逐步缩小
            int maxSide = side;
            float scale = 1.0f;

            if (nowHeight >= maxSide || nowWidth >= maxSide) {
                scale = 1.0f;
                while (nowHeight >= maxSide || nowWidth >= maxSide) {
                    nowHeight = (int) (nowHeight * 0.9f + 0.5f);
                    nowWidth = (int) (nowWidth * 0.9f + 0.5f);
                    scale *= 0.9f;
                }
            }

            if (scale != 1.0f) {
                Bitmap scaledBitmap = getScaledBitmap(bitmap, scale);
                return scaledBitmap;
            }

            return bitmap;
        }

        private Bitmap getScaledBitmap(Bitmap bitmap, float scale) {
            if (bitmap == null) return null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Matrix matrix = new Matrix();

            matrix.preScale(scale, scale);

            Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            return output;
        }


        @Override
        public Bitmap dealResultBitmap(Bitmap bitmap, int side) {
            return dealResultBitmapImpl(bitmap, side);
        }

        @Override
        public Bitmap getBitmapForRequest(Bitmap bitmap) {
            float scale = caculateScale(bitmap);
            if (scale <= 1f) {
                return bitmap;
            }
            // The request is the source scaled by 1/scale, e.g. 1/3.76 for a 6000x4000 photo.
            return getScaledBitmap(bitmap, 1f / scale);
        }

        public void initSeverLimit() {
            long areaData = mAIEffectBean.getAi_request_area();
            if (areaData > 0) {
                severLimit = areaData;
            }
        }

    }


    /**
     * Null until a failure; a later successful load does not clear it.
     */
    public AIImageError getError() {
        return mAiImageError;
    }

    public void setAIEffectBean(AIEffectBean bean) {
        this.mAIEffectBean = bean;
    }


    public void setType(String effectType) {
        this.mStringType = effectType;
    }
}
