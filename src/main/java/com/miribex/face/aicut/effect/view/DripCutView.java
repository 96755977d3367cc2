/*
 * Composes a layered image: the part of a source photo inside the mask rectangle is cut out with
 * the mask and drawn through a movable, scalable matrix. That cutout sits between a full-view
 * background and a foreground from the effect resource, with edit handles on top. setupRes must
 * run first, because it loads the layers and builds the cutout bitmap, the handle helper and the
 * TouchView. Touches go to EditTouchView first, and the touch mode it sets decides whether
 * TouchView also sees the event. onDraw and both result methods share drawView, and the results
 * leave out the handles.
 */
package com.miribex.face.aicut.effect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.BitmapUtils;

public class DripCutView extends EffectView {
    private static final String TAG = "DripCutViewT";

    /**
     * The background and foreground layers come from the effect resource and are each stretched to
     * the whole output rect. bitmapBckDisplay is the mask-sized cutout, rebuilt on every draw.
     */
    private Bitmap bitmapBck;
    private Bitmap bitmapFnt;
    private Bitmap bitmapBckDisplay;

    private TouchView touchView;

    EditTouchView editTouchView;

    /**
     * The arguments come height before width, as in EffectView. setWillNotDraw(false) is needed
     * because a FrameLayout does not call onDraw by default.
     */
    public DripCutView(Context context, int mHeight, int mWidth) {
        super(context, mHeight, mWidth);
        setWillNotDraw(false);
    }

    /**
     * Copies the maskRect area of the source into bitmapBckDisplay, which is allocated at exactly
     * maskRect's size, so the copy is 1:1. It then draws the same area of the mask with DST_IN, so
     * source pixels stay only where the mask has alpha. It returns silently if any input is
     * missing.
     */
    private void drawBckDisplay() {
        if (!BitmapUtils.checkBitmap(bitmapBckDisplay)) return;
        if (!BitmapUtils.checkBitmap(bitmapSrc)) return;
        if (maskRect == null)return;
        if (!BitmapUtils.checkBitmap(bitmapMsk)) return;

        Canvas cv = new Canvas(bitmapBckDisplay);
        Rect inRect = new Rect(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom);
        Rect rDst = new Rect(0, 0,  bitmapBckDisplay.getWidth(),  bitmapBckDisplay.getHeight());
        cv.drawBitmap( bitmapSrc, inRect, rDst, null);

        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (bitmapMsk != null && !bitmapMsk.isRecycled())
            cv.drawBitmap(bitmapMsk, inRect, rDst, p);
    }

    /**
     * The draw order sets the layering: background, then the cutout placed by the TouchView
     * matrix, then the foreground over it, and the handles last, only when forresult is false.
     * Both layers are stretched to canvasRect whatever their own size.
     */
    private void drawView(Canvas canvas, Rect canvasRect, boolean forresult) {
        if (touchView == null) return;
        if (editTouchView == null) return;
        // postMatrix is skipped while the scale handle (P4) is dragged. In that mode the drag
        // reaches TouchView through postTouchView instead of its onTouchEvent.
        if (editTouchView.mTouchMode != EditTouchView.TOUCHMODE_P4) {
            touchView.postMatrix();
        }
        drawBckDisplay();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (BitmapUtils.checkBitmap(bitmapBck)) {
            Rect rectSrc = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
            Rect rectDst = canvasRect;
            canvas.drawBitmap(bitmapBck, rectSrc, rectDst, null);
        }
        if (BitmapUtils.checkBitmap(bitmapBckDisplay))
            canvas.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);

        if (BitmapUtils.checkBitmap(bitmapFnt)) {
            Rect rectSrc = new Rect(0, 0, bitmapFnt.getWidth(), bitmapFnt.getHeight());
            Rect rectDst = canvasRect;
            canvas.drawBitmap(bitmapFnt, rectSrc, rectDst, null);
        }

        // setupPoints must run before drawEditPoint, because drawEditPoint maps the points in
        // place. Resetting them to mask-local corners on each frame keeps the matrix from being
        // applied twice.
        if (!forresult&&   editTouchView!=null ) {
            editTouchView.setupPoints(maskRect);
            editTouchView.drawEditPoint(canvas, touchView.getMatrix(), touchView.getRotationDegreesDelta());
        }


    }

    private void setupTouchView(final Bitmap res) {
        int smallerSize = mWidth;
        if (mWidth > mHeight) smallerSize = mHeight;

        // TouchView is built on bitmapBckDisplay, so that bitmap must exist before this call.
        touchView = new TouchView(this, bitmapBckDisplay, bitmapBckDisplay);
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4.0f);
        if (maskRect != null) {
            int w = maskRect.right - maskRect.left;
            int h = maskRect.bottom - maskRect.top;

            // The mask's longer side is scaled to maskDefaultScaleSize of the view's shorter side
            // and centred at maskInViewX/Y. For example, with a 1080x1920 view and a 400x600 mask:
            // 1080/600 = 1.8, times 0.6 gives 1.08, left = 540 - 0.5*400*1.08 = 324, and top = 960
            // - 0.5*600*1.08 = 636.
            float defaultSize = smallerSize * 1f / (w > h ? w : h);
            float defaultscsze = defaultSize * maskDefaultScaleSize;
            float left = maskInViewX * mWidth - 0.5f * w * defaultscsze;
            float top = maskInViewY * mHeight - 0.5f * h * defaultscsze;

            touchView.setupDefualtPosition(left, top, defaultscsze);
        } else {
            int w = res.getWidth();
            int h = res.getHeight();
            float defaultSize = smallerSize * 1f / (w > h ? h : w);
            touchView.setupDefualtPosition(0, 0, defaultSize);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas, new Rect(0, 0, mWidth, mHeight), false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // EditTouchView handles the event first, so its mTouchMode for a new ACTION_DOWN is
        // already set when deciding whether TouchView may also move the image. During a P4 drag
        // TouchView is kept out. Returning true keeps the rest of the gesture coming to this view.
        if (editTouchView!=null ) {
            editTouchView.onTouchPoint(event);
            if (touchView != null)
                if (editTouchView.mTouchMode != EditTouchView.TOUCHMODE_P4) {
                    touchView.onTouchEvent(event);
                }
       }
        return true;
    }

    @Override
    public Bitmap getBitmapResult(getResultProgressListener listener) {
        // Renders synchronously at view size without handles, and reports completion with index
        // 100 before returning. The listener must not be null.
        Bitmap bmpresult = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bmpresult);
        drawView(cvs, new Rect(0, 0, mWidth, mHeight), true);
        listener.onfinish(true, false, bmpresult, 100);
        return bmpresult;
    }

    @Override
    public Bitmap getPreviewBitmapResult() {

        // Produces a bitmap mWidth wide and mHeight tall, like getBitmapResult but without a
        // listener.
        int w = mHeight, h = mWidth;
        Bitmap bmpresult = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bmpresult);
        drawView(cvs, new Rect(0, 0, h, w), true);
        return bmpresult;
    }

    @Override
    public void postTouchView(float tx, float ty) {
        // Receives the rotation and scale ratio computed by EditTouchView.postSacleAndRotate and
        // forwards them to TouchView.postPointMove.
        super.postTouchView(tx, ty);
        if (touchView != null)
            touchView.postPointMove(tx, ty);
    }


    @Override
    public void setupRes(EffectRes res, Bitmap bitmapSrc, Bitmap bitmapMsk, Rect maskRect) {

        // This is a reference comparison, so the layer bitmaps are reloaded only for a different
        // resource object. The check must come before super.setupRes, which overwrites this.res.
        if (this.res != res) {
            bitmapFnt = res.getFgBitmap(mContext);
            bitmapBck = res.getBgBitmap(mContext);
        }
        super.setupRes(res, bitmapSrc, bitmapMsk, maskRect);
        // this.maskRect is read after super.setupRes because that call derives it from the mask
        // when none is passed.
        int w = this.maskRect.right - this.maskRect.left;
        int h = this.maskRect.bottom - this.maskRect.top;
        if (w > 0 && h > 0) {
            // A new handle helper is made on each call, and its overrides forward cut-button and
            // double-tap events to this view's hooks.
            editTouchView = new EditTouchView(this) {
                @Override
                public void onBtnCutClicked() {
                    super.onBtnCutClicked();
                    DripCutView.this.onBtnCutClicked();
                    Log.d(TAG, "onBtnCutClicked: ");
                }

                @Override
                public void onDoubleClicked() {
                    super.onDoubleClicked();
                    DripCutView.this.onDoubleClicked();
                    Log.d(TAG, "onDoubleClicked: ");
                }
            };
            editTouchView.setupBmp(mContext);
            editTouchView.setupPoints(this.maskRect);
            bitmapBckDisplay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            setupTouchView(bitmapBckDisplay);
            invalidate();
        } else {
            // An empty mask rectangle leaves nothing to cut, so the user is told and a hosting
            // Activity is closed.
            Toast.makeText(mContext, "Error,Please Select a new Image with Person", Toast.LENGTH_SHORT).show();
            if (mContext instanceof Activity) {
                try {
                    ((Activity) mContext).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * By default the mask's longer side fills 60% of the view's shorter side, centred at half the
     * width and half the height.
     */
    float maskDefaultScaleSize = 0.6f;
    float maskInViewX = 0.5f;
    float maskInViewY = 0.5f;
}
