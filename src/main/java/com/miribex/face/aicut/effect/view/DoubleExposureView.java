/*
 * Renders a double exposure: bitmapBck from the effect resource fills the view, the person cut out
 * of bitmapSrc by bitmapMsk is drawn over it through a colour matrix, and bitmapFnt goes on top.
 * setupRes has to succeed first; it loads the background and builds the edit handles, a mask-sized
 * item bitmap, a view-sized display bitmap and the TouchView, and drawView returns early until
 * those exist. On each pass the item is rebuilt, placed with the TouchView matrix over white, and
 * then composited. onDraw adds the edit handles, while the two result methods render without them
 * into an mWidth by mHeight bitmap.
 */
package com.miribex.face.aicut.effect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;

import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.BitmapUtils;

/**
 * 双重曝光
 */
public class DoubleExposureView extends EffectView {
    private static final String TAG = "DEViewT";

    EditTouchView editTouchView;
    private TouchView touchView;
    float maskDefaultScaleSize = 0.65f;

    float maskInViewX = 0.5f;// 配置默认位置(x百分比)
    float maskInViewY = 0.5f;// 配置默认位置(y百分比)

    /**
     * Background from the effect resource; it is fetched again only when the resource object
     * changes.
     */
    private Bitmap bitmapBck;
    private Bitmap bitmapFnt;

    /**
     * Mask-sized cut-out of bitmapSrc, rebuilt on every frame.
     */
    private Bitmap bitmapBckDisplayItem;
    /**
     * View-sized layer holding the cut-out at its touch position over white.
     */
    private Bitmap bitmapBckDisplay;// 实际显示的 避免过多的内存分配

    public DoubleExposureView(Context context, int width, int height) {
        super(context, width, height);
        setWillNotDraw(false);
    }

    /**
     * 处理BckDsiplay
     * 包括Item和按Touch处理后的
     */
    private void drawBckDisplay() {
        // drawColor with CLEAR wipes the whole bitmap to transparent, whatever colour is passed,
        // so no earlier frame remains.
        Canvas canvas = new Canvas(bitmapBckDisplay);
        //clear
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        drawBckDisplayItem();
        Matrix matrix = touchView.getMatrix();
        // After this draw, DST_OVER paints white only behind existing pixels, so every transparent
        // area becomes opaque white.
        canvas.drawBitmap(bitmapBckDisplayItem, matrix, null);
        //将白色 替代透明
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
    }

    private void drawBckDisplayItem() {
        Canvas canvas = new Canvas(bitmapBckDisplayItem);
        Rect rect1 = new Rect(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom);
        Rect rect2 = new Rect(0, 0, bitmapBckDisplayItem.getWidth(), bitmapBckDisplayItem.getHeight());
        // The maskRect region of bitmapSrc is stretched onto an item bitmap of the same size, so
        // it is copied 1:1.
        canvas.drawBitmap(bitmapSrc, rect1, rect2, null);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));//显示亮处，去暗处
        // DST_IN keeps the pixels already drawn, scaled by the mask's alpha, so wherever the mask
        // is transparent the item turns transparent.
        canvas.drawBitmap(bitmapMsk, rect1, rect2, paint);
    }

    //draw the view,for result or for display
    private void drawView(Canvas canvas, Rect rect3, boolean isGetResult) {
        if (touchView == null || editTouchView == null)
            return;

        //touch mode 4: the edit view handles the touch itself
        if (editTouchView.mTouchMode != 4) {//update the touch relative
            touchView.postMatrix();
        }
        // These checks come after postMatrix, so the touch transform keeps updating even while a
        // bitmap is missing.
        if (bitmapBckDisplay == null || bitmapSrc == null || bitmapMsk == null || bitmapBck == null || bitmapFnt == null) {
            return;
        }

        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, which smooths
        // the scaled and rotated layer.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        drawBckDisplay();
        Rect rect1 = new Rect(0, 0, bitmapBckDisplay.getWidth(), bitmapBckDisplay.getHeight());

        // Draw order: background, tinted person layer, front overlay, then edit handles on screen
        // only.
        Rect rect2 = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
        //draw background
        canvas.drawBitmap(bitmapBck, rect2, rect3, null);

        if (bitmapBckDisplay != null) {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(getCmFloats()));
            canvas.drawBitmap(bitmapBckDisplay, rect1, rect3, paint);
        }
        canvas.drawBitmap(bitmapFnt, new Rect(0, 0, bitmapFnt.getWidth(), bitmapFnt.getHeight()), rect3, null);

        //setup edit
        if (!isGetResult) {
            editTouchView.setupPoints(maskRect);
            editTouchView.drawEditPoint(canvas, touchView.getMatrix(), touchView.getRotationDegreesDelta());
        }
    }


    /**
     * 初始化移动缩放旋转控件
     *
     * @param bitmapSrc 需要缩放的图片
     */
    private void setupTouchView(Bitmap bitmapSrc) {
        int size = mWidth > mHeight ? mHeight : mWidth;
        touchView = new TouchView(this, bitmapBckDisplayItem, bitmapSrc);
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4f);
        if (maskRect != null) {
            int w = maskRect.right - maskRect.left;
            int h = maskRect.bottom - maskRect.top;
            // The longer mask side becomes 65% of the shorter view side: for a 1080x1920 view and
            // a 400x800 mask, f = 1080/800*0.65 = 0.8775 and dx = 540-175.5 = 364.5.
            float f = size * 1.0f / (w > h ? w : h) * maskDefaultScaleSize;
            float dx = mWidth * maskInViewX - w * 0.5f * f;
            float dy = mHeight * maskInViewY - h * 0.5f * f;
            touchView.setupDefualtPosition(dx, dy, f);
        } else {
            float scale = size * 1.0f / ((bitmapSrc.getWidth() > bitmapSrc.getHeight()) ? bitmapSrc.getHeight() : bitmapSrc.getWidth());
            touchView.setupDefualtPosition(0, 0, scale);//默认位于左上角
        }
    }

    @Override
    public Bitmap getBitmapResult(getResultProgressListener getResultProgressListener) {
        Bitmap resultBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        Rect rect3 = new Rect(0, 0, mWidth, mHeight);
        drawView(canvas, rect3, true);

        getResultProgressListener.onfinish(true, false, resultBmp, 100);
        return resultBmp;
    }

    @Override
    public Bitmap getPreviewBitmapResult() {
        Bitmap resultBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        Rect rect3 = new Rect(0, 0, mWidth, mHeight);
        drawView(canvas, rect3, true);
        return resultBmp;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the view's laid-out size here, while the result methods use mWidth and mHeight.
        Rect rect3 = new Rect(0, 0, getWidth(), getHeight());
        drawView(canvas, rect3, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editTouchView != null) {
            editTouchView.onTouchPoint(event);
            if (touchView != null) {
                if (editTouchView.mTouchMode != 4) {
                    touchView.onTouchEvent(event);
                }
            }
        }
        return true;
    }

    @Override
    public void postTouchView(float dx, float dy) {
        super.postTouchView(dx, dy);
        if (touchView != null) {
            touchView.postPointMove(dx, dy);
        }
    }

    /**
     * Each colour channel becomes 0.5R+0.5G+0.25B and alpha becomes 0.3(R+G+B)+0.1A. White stays
     * opaque white (the channel sum clamps to 255, alpha 0.9*255+25.5 = 255), while opaque black
     * keeps alpha 25.5, about 10%, so dark parts of the person let bitmapBck show and the white
     * surround covers it.
     */
    private static float[] getCmFloats() {
        float[] colorM2 = new float[]{
                0.5f, 0.5f, 0.25f, 0.0f, 0.0f,  // R
                0.5f, 0.5f, 0.25f, 0.0f, 0.0f,  // G
                0.5f, 0.5f, 0.25f, 0.0f, 0.0f,// B
                0.3f, 0.3f, 0.3f, 0.1f, 0.0f, // Alpha
        };

        return colorM2;
    }

    /**
     * 设置当前效果
     */
    @Override
    public void setupRes(EffectRes effectRes, Bitmap bitmapFnt, Bitmap bitmapMsk, Rect maskRect) {

        // bitmapBck is fetched only when effectRes is a different object from res, so a repeated
        // call with the same resource reuses the loaded bitmap.
        if (this.res != effectRes) {
            bitmapBck = effectRes.getBgBitmap(mContext);
        }

        super.setupRes(effectRes, bitmapFnt, bitmapMsk, maskRect);

        int w = this.maskRect.right - this.maskRect.left;
        int h = this.maskRect.bottom - this.maskRect.top;
        if (w > 0 && h > 0) {
            //生成Edit组件
            editTouchView = new EditTouchView(this) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    DoubleExposureView.this.onBtnCutClicked();
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    DoubleExposureView.this.onDoubleClicked();
                }
            };

            editTouchView.setupBmp(mContext);
            editTouchView.setupPoints(this.maskRect);

            bitmapBckDisplayItem = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Unlike the item bitmap, this layer spans the whole view, so the touch matrix can
            // place the item anywhere in it.
            bitmapBckDisplay = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            // Stored only once the rectangle check has passed; on failure the earlier front bitmap
            // stays.
            this.bitmapFnt = bitmapFnt;

            // TouchView gets the mask-sized item bitmap, and because maskRect is set its default
            // position comes from the mask size.
            setupTouchView(bitmapBckDisplayItem);
            invalidate();

        } else {//error
            // On an empty rectangle nothing is rebuilt, and the hosting activity, if mContext is
            // one, is finished.
            Toast.makeText(mContext, "Error,Please Select a new Image with Person", Toast.LENGTH_SHORT).show();
            if (mContext instanceof Activity) {
                try {
                    Activity activity = (Activity) mContext;
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


}
