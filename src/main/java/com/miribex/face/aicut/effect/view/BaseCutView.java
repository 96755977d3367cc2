/*
 * Shows the maskRect region of bitmapMsk as a movable, scalable layer over a checkerboard.
 * setupRes has to succeed first: it builds the edit handles, a display bitmap the size of the mask
 * rectangle, the checkerboard and the TouchView, and until then drawView returns without drawing.
 * On each pass drawView copies the mask region into the display bitmap and draws it with the
 * TouchView's matrix. onDraw also draws the checkerboard and the edit handles, while the two
 * result methods render without them into an mWidth by mHeight bitmap.
 */
package com.miribex.face.aicut.effect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.miribex.face.aicut.effect.material.EffectRes;

/**
 * 基础抠图类
 */
public class BaseCutView extends EffectView {

    private static final String TAG = "BaseCutViewT";

    /**
     * Created in setupRes; while its mTouchMode is 4 the edit handles take the gesture and
     * touchView is neither fed nor updated.
     */
    EditTouchView editTouchView;
    private TouchView touchView;
    float maskDefaultScaleSize = 0.6f;

    float maskInViewX = 0.5f;// 配置默认位置(x百分比)
    float maskInViewY = 0.5f;// 配置默认位置(y百分比)

    /**
     * View-sized checkerboard, drawn only in on-screen frames.
     */
    private Bitmap mMasicBitmapBck;// 马赛克背景
    /**
     * Sized to maskRect and reused for every frame; the TouchView matrix places it in the view.
     */
    private Bitmap bitmapBckDisplay;// 实际显示的 避免过多的内存分配

    public BaseCutView(Context context, int width, int height) {
        super(context, width, height);
        setWillNotDraw(false);
    }

    /**
     * 初始化mask显示图缓存
     */
    private void drawBckDisplay() {
        // Clearing to transparent first matters because the bitmap is reused across frames; since
        // it has the same size as maskRect, the copy below is 1:1.
        bitmapBckDisplay.eraseColor(0);
        Canvas canvas = new Canvas(bitmapBckDisplay);
        Rect rect1 = new Rect(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom);
        Rect rect2 = new Rect(0, 0, bitmapBckDisplay.getWidth(), bitmapBckDisplay.getHeight());
        canvas.drawBitmap(bitmapMsk, rect1, rect2, null);
    }

    //draw the view,for result or(and) for display
    private void drawView(Canvas canvas, Rect rect3, boolean isGetResult) {
        if (touchView == null || editTouchView == null)
            return;

        //touch mode 4: the edit view handles the touch itself
        if (editTouchView.mTouchMode != 4) {//update the touch relative
            // The matrix is updated before it is read further down, so this frame uses the latest
            // gesture.
            touchView.postMatrix();
        }

        //draw background not for result
        if (!isGetResult) {
            if (mMasicBitmapBck != null) {
                Rect rect1 = new Rect(0, 0, mMasicBitmapBck.getWidth(), mMasicBitmapBck.getHeight());
                canvas.drawBitmap(mMasicBitmapBck, rect1, rect3, null);
            }
        }

        // Rebuilt from bitmapMsk on every pass, for results as well as for the screen.
        drawBckDisplay();

        Matrix matrix = touchView.getMatrix();
        canvas.drawBitmap(bitmapBckDisplay, matrix, null);

        //edit only not for result
        if (!isGetResult) {
            editTouchView.setupPoints(maskRect);
            editTouchView.drawEditPoint(canvas, touchView.getMatrix(), touchView.getRotationDegreesDelta());
        }
    }

    /**
     * 设置马赛克背景
     */
    private void setupMosicBackBmp() {
        mMasicBitmapBck = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMasicBitmapBck);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // The view is split into a 28 by 28 grid, so a 1080 px wide view gives cells about 38.6 px
        // wide.
        final float sizeX = mWidth / 28F;
        final float sizeY = mHeight / 28F;
        for (int i = 0; i < 28; i++) {
            for (int j = 0; j < 28; j++) {
                RectF rect = new RectF(i * sizeX, j * sizeY, (i + 1) * sizeX, (j + 1) * sizeY);
                //第一个：奇数列偶数行，偶数列奇数行
                //第二个：奇数列奇数行，偶数列偶数行
                boolean b = false;
                // After both comparisons b is true when i and j differ in parity: i=1, j=0 gives
                // true and 0xffDBDAD7, while i=0, j=0 gives false and 0xffF7F8F4.
                b = (b == (i % 2 == 0));
                b = (b == (j % 2 == 0));
                if (b) {
                    paint.setColor(0xffDBDAD7);
                } else {
                    paint.setColor(0xffF7F8F4);
                }
                canvas.drawRect(rect, paint);

            }
        }
    }

    /**
     * 初始化移动缩放旋转控件
     *
     * @param bitmapSrc 需要缩放的图片
     */
    private void setupTouchView(Bitmap bitmapSrc) {
        int size = mWidth > mHeight ? mHeight : mWidth;
        // Both TouchView bitmaps are bitmapBckDisplay; the bitmapSrc parameter is used only in the
        // else branch.
        touchView = new TouchView(this, bitmapBckDisplay, bitmapBckDisplay);
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4f);
        if (maskRect != null) {
            int w = maskRect.right - maskRect.left;
            int h = maskRect.bottom - maskRect.top;
            // The longer mask side becomes 60% of the shorter view side, centred at maskInViewX/Y:
            // for a 1080x1920 view and a 400x800 mask, f = 1080/800*0.6 = 0.81, dx = 540-162 = 378
            // and dy = 960-324 = 636.
            float f = size * 1.0f / (w > h ? w : h) * maskDefaultScaleSize;
            float dx = mWidth * maskInViewX - w * 0.5f * f;
            float dy = mHeight * maskInViewY - h * 0.5f * f;
            touchView.setupDefualtPosition(dx, dy, f);
        } else {
            // Without maskRect, the scale maps the source's shorter side onto the view's shorter
            // side.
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

        // The listener is called synchronously with 100 before the method returns, so it must not
        // be null.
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
        Rect rect3 = new Rect(0, 0, mWidth, mHeight);
        drawView(canvas, rect3, false);//给用户显示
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
        // Returning true keeps this view receiving the rest of every gesture.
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
     * 设置当前效果
     */
    @Override
    public void setupRes(EffectRes effectRes, Bitmap bitmapFnt, Bitmap bitmapMsk, Rect maskRect) {
        super.setupRes(effectRes, bitmapFnt, bitmapMsk, maskRect);

        // The size comes from the maskRect field after the base setupRes has run.
        int w = this.maskRect.right - this.maskRect.left;
        int h = this.maskRect.bottom - this.maskRect.top;
        if (w > 0 && h > 0) {
            //生成Edit组件

            editTouchView = new EditTouchView(this) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    BaseCutView.this.onBtnCutClicked();
                    Log.d(TAG, "onBtnCutClicked: ");
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    BaseCutView.this.onDoubleClicked();
                    Log.d(TAG, "onDoubleClicked: ");
                }
            };

            editTouchView.setupBmp(mContext);
            editTouchView.setupPoints(this.maskRect);

            // Recreated on every successful call and sized to the mask rectangle.
            bitmapBckDisplay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            setupMosicBackBmp();

            setupTouchView(bitmapBckDisplay);
            invalidate();

        } else {//error
            // On an empty rectangle the edit and touch objects stay as they were, null on the
            // first call, so drawView then draws nothing.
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
