/*
 * Renders a cut-out of the source image over a background and lets the user move, pinch and rotate
 * it. setupBackBmp builds the working bitmaps, an EditTouchView for the edit points, and a
 * TouchView whose matrix places the cut-out. Touch events go to the EditTouchView first, and to
 * the TouchView only when the EditTouchView's mode is not 4. Each draw has the TouchView apply the
 * pending gesture to its matrix, rebuilds the cut-out layer through that matrix, and composites
 * the background and the layer. The exports use the same path but leave out the edit points.
 */
package com.miribex.face.aicut.effect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.miribex.face.aicut.effect.material.EffectRes;

public class PhotoEffectView extends EffectView {
    private static final String TAG = "PhotoEffectViewT";
    /**
     * The cut-out's longer edge, as a share of the view's shorter side, when it is first placed.
     */
    float maskDefaultScaleSize = 0.8f;
    /**
     * Where the cut-out's center starts, as fractions of the view width and height; setupTouchView
     * traces a worked case.
     */
    float maskInViewX = 0.5f;
    float maskInViewY = 0.45f;

    public PhotoEffectView(Context context, int width, int height) {
        super(context, width, height);
        setWillNotDraw(false);
    }


    /**
     * Clears the view-sized layer to transparent, refreshes the cut-out, then draws it through the
     * TouchView matrix, so the layer holds the cut-out at its current position, scale and
     * rotation. setupBackBmp must have created both bitmaps and the touch handler first.
     */
    private void drawBckDisplay() {
        Canvas canvasDisplay = new Canvas(bitmapBckDisplay);
        canvasDisplay.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);

        drawBckDisplayItem();
        canvasDisplay.drawBitmap(bitmapBckDisplayItem, touchView.getMatrix(), null);

    }

    /**
     * Copies the maskRect region of the source into the item bitmap, stretched to fill it. It then
     * draws the same region of the mask with DST_IN, which keeps each pixel only as far as the
     * mask is opaque there. The item ends up holding just the masked subject on transparency.
     */
    private void drawBckDisplayItem() {
        Canvas canvasItem = new Canvas(bitmapBckDisplayItem);
        canvasItem.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);

        Rect rectSrcTemp = new Rect(
                maskRect.left,
                maskRect.top,
                maskRect.right,
                maskRect.bottom);
        Rect rectDstTemp = new Rect(0, 0, bitmapBckDisplayItem.getWidth(), bitmapBckDisplayItem.getHeight());
        canvasItem.drawBitmap(bitmapSrc,
                rectSrcTemp,
                rectDstTemp, null);

        Paint paintMaskDisplay = new Paint();
        paintMaskDisplay.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvasItem.drawBitmap(bitmapMsk,
                rectSrcTemp,
                new Rect(0, 0, bitmapBckDisplayItem.getWidth(), bitmapBckDisplayItem.getHeight()),
                paintMaskDisplay);
    }

    /**
     * Shared by on-screen drawing and both exports. The TouchView matrix is updated first, so
     * gesture state stored by onTouchEvent takes effect here. Returns without drawing until
     * setupBackBmp has built the touch handler.
     */
    private void drawView(Canvas canvasMain, Rect resultRect, boolean addBitmapMask) {
        if (touchView == null)
            return;
        // touch mode 4: the edit points are being dragged, so the matrix is left untouched
        if (editTouchView.mTouchMode != 4) {
            touchView.postMatrix();
        }

        drawBckDisplay();
        // The cut-out layer is drawn only together with a background. Both are stretched over
        // resultRect, the layer from its full view-sized bounds.
        if (bitmapBck != null) {
            Rect rectBack = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvasMain.drawBitmap(bitmapBck, rectBack, resultRect, mPaint);
            Rect rectDisplay = new Rect(0, 0, mWidth, mHeight);
            canvasMain.drawBitmap(bitmapBckDisplay, rectDisplay, resultRect, null);
        }
        // Edit points are drawn only on screen; exports pass true and leave them out. The points
        // are recomputed from maskRect and placed with the same matrix and rotation as the
        // cut-out.
        if (!addBitmapMask) {
            editTouchView.setupPoints(maskRect);
            editTouchView.drawEditPoint(canvasMain,
                    touchView.getMatrix(),
                    touchView.getRotationDegreesDelta());
        }
    }

    /**
     * Starts the cut-out centered at (maskInViewX, maskInViewY) of the view, with its longer side
     * at maskDefaultScaleSize of the view's shorter side. Example: view 1080x1920 and mask 400x600
     * give ratio 0.8*1080/600 = 1.44, x = 540-200*1.44 = 252 and y = 864-300*1.44 = 432.
     */
    private void setupTouchView(Bitmap bitmap) {
        int width = mWidth;
        int height = mHeight;
        if (width > height) width = height;
        touchView = new TouchView(this, bitmapBckDisplayItem, bitmap);
        // TouchView multiplies these bounds by the starting ratio, so pinching ranges from 0.3 to
        // 4 times the initial size.
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4);
        if (maskRect != null) {
            int w = maskRect.right - maskRect.left;
            int h = maskRect.bottom - maskRect.top;
            int max = w > h ? w : h;
            float ratio = maskDefaultScaleSize;
            ratio *= width * 1.0f / max;
            touchView.setupDefualtPosition(
                    mWidth * maskInViewX - (w * 0.5f * ratio),
                    mHeight * maskInViewY - (h * 0.5f * ratio),
                    ratio);
        } else {
            float ratio = width * 1.0f / (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth());
            touchView.setupDefualtPosition(0, 0, ratio);
        }
        // The TouchView starts in its init state, so this writes the default position into the
        // matrix.
        touchView.postMatrix();
    }

    /**
     * 获取导出图片
     *
     * @param onResultProgressListener
     */
    @Override
    public Bitmap getBitmapResult(getResultProgressListener onResultProgressListener) {
        // Renders the view at its own size into a new ARGB_8888 bitmap without edit points. It
        // then reports the bitmap finished at progress 100 before returning it. The listener is
        // called directly, so it must not be null.
        Bitmap bitmapResult;
        int w = mWidth;
        int h = mHeight;
        bitmapResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        drawView(canvas, new Rect(0, 0, mWidth, mHeight), true);
        onResultProgressListener.onfinish(true, false, bitmapResult, 100);
        return bitmapResult;

    }


    @Override
    public Bitmap getPreviewBitmapResult() {
        //只用于预览图片
        Bitmap bitmapResult;
        // Same rendering as getBitmapResult, with no listener.
        int h = mHeight;
        int w = mWidth;
        bitmapResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        drawView(canvas, new Rect(0, 0, mWidth, mHeight), true);
        return bitmapResult;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws at view size with the edit points. This also advances the TouchView matrix, so
        // each invalidate from a touch turns pending gesture state into a new position.
        drawView(canvas, new Rect(0, 0, mWidth, mHeight), false);


    }

    EditTouchView editTouchView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The EditTouchView sees every event first; in mode 4 its points are being dragged and the
        // cut-out does not move. Returning true keeps the rest of the gesture coming, even before
        // setup when nothing handles it.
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

    /**
     * @param deltaDegree
     * @param deltaScale
     */
    @Override
    public void postTouchView(float deltaDegree, float deltaScale) {
        // Adds the rotation and scale change to the cut-out, keeping its center where it was at
        // the last placement, move or zoom.
        super.postTouchView(deltaDegree, deltaScale);
        if (touchView != null) {
            touchView.postPointMove(deltaDegree, deltaScale);
        }

    }


    private Bitmap bitmapBck, bitmapBckDisplay, bitmapBckDisplayItem;
    private TouchView touchView;

    /**
     * Stores the background. When the mask region and view size are usable, it builds the edit
     * handler, the mask-sized item bitmap, the view-sized layer and the TouchView, then redraws.
     * An empty mask region or a zero view size shows a message and closes the hosting Activity.
     * The handlers then stay unset, so drawing and touch do nothing.
     */
    public void setupBackBmp(Bitmap bitmapMain) {
        this.bitmapBck = bitmapMain;
        if (maskRect == null)
            return;
        int w = maskRect.right - maskRect.left;
        int h = maskRect.bottom - maskRect.top;

        if (w <= 0 || h <= 0 || mWidth <= 0 || mHeight <= 0) {
            Toast.makeText(mContext, "Error,Please Select a new Image with Person", Toast.LENGTH_SHORT).show();
            if (mContext instanceof Activity) {
                try {
                    ((Activity) mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Forwards double taps and cut-button taps from the edit handler to this view's own
            // handlers.
            editTouchView = new EditTouchView(PhotoEffectView.this) {
                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    PhotoEffectView.this.onDoubleClicked();
                    Log.d(TAG, "onDoubleClicked: ");
                }

                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    PhotoEffectView.this.onBtnCutClicked();
                    Log.d(TAG, "onBtnCutClicked: ");
                }

            };
            editTouchView.setupBmp(mContext);
            editTouchView.setupPoints(maskRect);
            // The item bitmap has the mask region's size, so the cut-out is copied 1:1 and only
            // the matrix scales it.
            bitmapBckDisplayItem = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapBckDisplay = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            setupTouchView(bitmapBckDisplayItem);
            invalidate();
        }
    }


    @Override
    public void setupRes(EffectRes res, Bitmap bmpSrc, Bitmap bmpMsk, Rect maskRect) {
        // If a background was given earlier, it is processed again so the bitmaps and touch
        // handler follow the new mask region.
        super.setupRes(res, bmpSrc, bmpMsk, maskRect);
        if (bitmapBck != null) {
            setupBackBmp(bitmapBck);
        }
        invalidate();

    }

}
