/*
 * Draws and hit-tests the edit frame around the cutout: four corners kept in mask-local
 * coordinates by setupPoints and mapped to screen by the matrix in drawEditPoint. The frame has a
 * cut button at the bottom-left, a scale handle at the bottom-right and a double-tap hint above
 * the top edge. onTouchPoint drives it from the host view: ACTION_DOWN picks a touch mode by which
 * corner was hit, and ACTION_MOVE in scale mode turns the drag into a rotation and scale ratio for
 * EffectView.postTouchView. ACTION_UP fires the cut callback and may schedule hiding or showing
 * the frame, timed by EditViewHideUtil. Subclasses override onBtnCutClicked and onDoubleClicked to
 * react.
 */
package com.miribex.face.aicut.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.utils.ViewClickUtil;

import util.BitmapUtil;

public class EditTouchView {
    private static final String TAG = "EditTouchViewT";

    /**
     * Each touch mode names the corner grabbed on ACTION_DOWN. NONE means no corner was hit or
     * more than one pointer was down.
     */
    static final int TOUCHMODE_NONE = 0;
    static final int TOUCHMODE_P1 = 1;
    static final int TOUCHMODE_P2 = 2;
    static final int TOUCHMODE_P3 = 3;
    static final int TOUCHMODE_P4 = 4;

    /**
     * Hit boxes are squares with a half-width of 2*POINT_RADIUS (40 px) for corners and
     * 4*POINT_RADIUS (80 px) for the double-tap hint.
     */
    protected static final int POINT_RADIUS = 20;
    private final EffectView baseCutView;

    public void onBtnCutClicked() {

    }

    Bitmap mBmpCutout;
    Bitmap mBmpDoublClickTap;
    Bitmap mBmpScale;
    /**
     * After setupPoints the corners hold mask-local values: P1 top-left, P2 top-right, P3
     * bottom-left and P4 bottom-right. After drawEditPoint they hold screen values, which is what
     * isInPoint compares touches against.
     */
    PointF mP1;
    PointF mP2;
    PointF mP3;//BtnCut
    PointF mP4;//scale
    PointF pointDoubleTap;

    /**
     * The icons are resized to this edge in pixels, and drawEdtiorPoint offsets by half of it (45
     * with integer division) to centre them.
     */
    static int STICKER_WIDTH = 90;


    public EditTouchView( EffectView cutView) {
        baseCutView = cutView;
    }

    public Bitmap creatBitmapFormAssert(int id, Context context,int W,int H) {
        Bitmap orgBitmap = BitmapUtil.decodeResource(context.getResources(), id);
        Bitmap corrBitmap = BitmapUtil.resize(orgBitmap, W, H, false, 0);
        return corrBitmap;
    }

    public Bitmap creatBitmapFormAssert(int id, Context context) {
        return creatBitmapFormAssert(id, context, STICKER_WIDTH, STICKER_WIDTH);
    }

    public void drawEditPoint(Canvas canvas, Matrix matrix, float rotationDegreesDelta) {
        if (!showEditTouchView) return;
        // The hint sits at the midpoint of the top edge, raised by half of STICKER_WIDTH, and is
        // computed in mask-local space before mapping.
        pointDoubleTap = new PointF((mP1.x + mP2.x) * 1.0f / 2, (mP1.y + mP2.y) * 1.0f / 2 - STICKER_WIDTH*0.5f);

        float[] data = new float[]{mP1.x, mP1.y, mP2.x, mP2.y, mP3.x, mP3.y, mP4.x, mP4.y, pointDoubleTap.x, pointDoubleTap.y,};
        // All five points are mapped in one call and written back in place. Calling this twice
        // without setupPoints in between would apply the matrix twice.
        matrix.mapPoints( data);
        mP1.x = data[0];
        mP1.y = data[1];
        mP2.x = data[2];
        mP2.y = data[3];
        mP3.x = data[4];
        mP3.y = data[5];
        mP4.x = data[6];
        mP4.y = data[7];
        pointDoubleTap.x = data[8];
        pointDoubleTap.y = data[9];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xFF8A6EF6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(6);
        // The lines P1-P2, P1-P3, P4-P2 and P4-P3 trace the four edges of the frame.
        canvas.drawLine(mP1.x, mP1.y, mP2.x, mP2.y, paint);
        canvas.drawLine(mP1.x, mP1.y, mP3.x, mP3.y, paint);
        canvas.drawLine(mP4.x, mP4.y, mP2.x, mP2.y, paint);
        canvas.drawLine(mP4.x, mP4.y, mP3.x, mP3.y, paint);
        drawEdtiorPoint(canvas, mBmpCutout, mP3);
        drawEdtiorPoint(canvas, mBmpScale, mP4);


        Matrix matrix1 = new Matrix();
        // The hint bitmap is rotated by rotationDegreesDelta about its own centre, then translated
        // so that centre lands on the mapped point. Rotating first keeps the pivot at the bitmap's
        // centre.
        matrix1.postRotate(rotationDegreesDelta, mBmpDoublClickTap.getWidth() * 0.5f, mBmpDoublClickTap.getHeight() * 0.5f);
        matrix1.postTranslate(pointDoubleTap.x - mBmpDoublClickTap.getWidth() * 0.5f, pointDoubleTap.y - mBmpDoublClickTap.getHeight() * 0.5f);
        canvas.drawBitmap(mBmpDoublClickTap, matrix1, null);

    }

    public void drawEdtiorPoint(Canvas canvas, Bitmap bitmap, PointF point) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(point.x - STICKER_WIDTH / 2, point.y - STICKER_WIDTH / 2);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public float getCenterPointX() {

        // The average of the four corners is the centre from which the scale handle's vectors are
        // measured.
        float ret = (mP1.x + mP2.x + mP4.x + mP3.x) / 4.0f;
        return ret;
    }


    public float getCenterPointY() {
        float ret = (mP1.y + mP2.y + mP4.y + mP3.y) / 4.0f;
        return ret;
    }

    float cX1, cY1;

    /**
     * The inequalities are strict, so a touch exactly 40 px away on either axis counts as outside.
     */
    public boolean isInPoint(MotionEvent event, PointF pointF) {
        float x = event.getX();
        float y = event.getY();
        boolean inx = (x > pointF.x - POINT_RADIUS * 2) && (x < pointF.x + POINT_RADIUS * 2);
        boolean iny = (y > pointF.y - POINT_RADIUS * 2) && (y < pointF.y + POINT_RADIUS * 2);
        boolean ret = inx && iny;
        return ret;
    }

    public boolean isInPointDoubleClick(MotionEvent event, PointF pointF) {
        if (pointF == null) return false;
        float x = event.getX();
        float y = event.getY();
        boolean inx = (x > pointF.x - POINT_RADIUS * 4) && (x < pointF.x + POINT_RADIUS * 4);
        boolean iny = (y > pointF.y - POINT_RADIUS * 4) && (y < pointF.y + POINT_RADIUS * 4);
        boolean ret = inx && iny;
        return ret;
    }

    public void onActionDown(MotionEvent event) {
        // A multi-pointer down never selects a corner. Corners are tested in order from P1 to P4,
        // so where hit boxes overlap the earlier corner wins.
        if (event.getPointerCount() > 1) {
            mTouchMode = TOUCHMODE_NONE;
        } else {

            if (isInPoint(event, mP1)) {
                mTouchMode = TOUCHMODE_P1;
            } else if (isInPoint(event, mP2)) {
                mTouchMode = TOUCHMODE_P2;
            } else if (isInPoint(event, mP3)) {
                mTouchMode = TOUCHMODE_P3;
            } else if (isInPoint(event, mP4)) {
                mTouchMode = TOUCHMODE_P4;
            }

            // A down on the visible frame that is not on the cut or scale handle stamps the hide
            // clock. Any down on the hidden frame stamps the show clock. ACTION_UP checks the same
            // clocks to tell a quick tap from a long press.
            if (showEditTouchView) {
                if (mTouchMode == TOUCHMODE_P3 || mTouchMode == TOUCHMODE_P4)
                {
                }else {
                    EditViewHideUtil.isValidHide();
                    Log.d(TAG, "onActionDown: hide");

                }

            } else {
                EditViewHideUtil.isValidShow();
                Log.d(TAG, "onActionDown: show");
            }

            // Sets the start point for the incremental deltas in onActionMove.
            cX1 = event.getX();
            cY1 = event.getY();
        }
    }

    public void onDoubleClicked() {

    }

    int mTouchMode = 0;



    public void onActionMove(MotionEvent event) {
        // The deltas are per event, not from the gesture start, because cX1/cY1 advance on each
        // call.
        float tx = event.getX() - cX1;
        float ty = event.getY() - cY1;
        cX1 = event.getX();
        cY1 = event.getY();

        if (mTouchMode == TOUCHMODE_P4) {
            postSacleAndRotate(tx, ty);
        }

    }

    /**
     * Compares the vector from the centre to the old handle with the vector to the dragged handle.
     * The acos of their normalised dot product gives the angle, the sign of the cross product its
     * direction, and the length ratio the scale. For example, with centre (0,0), P4 at (100,0) and
     * a drag of (0,100): the new vector is (100,100) and cos = 10000/(100*141.42) = 0.707. That
     * gives 45 degrees, the cross product is 10000 > 0 so the rotation is +45, and the scale is
     * 1.414.
     */
    public void postSacleAndRotate(float tx, float ty) {
        float px = mP4.x + tx;
        float py = mP4.y + ty;

        float vx = px - getCenterPointX();
        float vy = py - getCenterPointY();
        float v2x = mP4.x - getCenterPointX();
        float v2y = mP4.y - getCenterPointY();
        double r2 = v2x * v2x + v2y * v2y;
        double r = Math.sqrt(vx * vx + vy * vy);
        float cos = (float) ((vx * v2x + vy * v2y) / (Math.sqrt(r2) * r));
        try
        {
            // Converts radians to degrees with 3.14159 as pi.
            float rotation = (float) Math.acos(cos) * 180 / 3.14159f * (v2x * vy - vx * v2y < 0 ? -1 : 1);
            float scaleValue = (float) (r / Math.sqrt(r2));

            // If the handle sits on the centre, r2 is zero and the division gives NaN or infinity.
            // Rounding can also push cos just past 1, where acos returns NaN. Such moves are
            // dropped.
            if (Float.isNaN(rotation) || Float.isNaN(scaleValue)) return;
            if (Float.isInfinite(rotation) || Float.isInfinite(scaleValue)) return;

            baseCutView.postTouchView(rotation, scaleValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by a double tap and cleared on every ACTION_DOWN. The delayed hide and show runnables
     * check it, so a double tap leaves the frame as it is.
     */
    private boolean onDoubleClick = false;

    /**
     * When false, drawEditPoint draws nothing.
     */
    private boolean showEditTouchView = true;

    public void onTouchPoint(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The mode is reset before onActionDown, so a down that misses every corner ends
                // in NONE.
                mTouchMode = TOUCHMODE_NONE;
                onActionDown(event);
                isInPointDoubleClick(event, pointDoubleTap);
                onDoubleClick = false;
                // double tap: a second tap within 200 ms
                if (!ViewClickUtil.isValidClick(ViewClickUtil.BTN_EDIT_DOUBLE_CLICK, 200))
                    if (showEditTouchView) {
                        if (isInPointDoubleClick(event, pointDoubleTap)) {
                            onDoubleClicked();
                            onDoubleClick = true;
                            isInPointDoubleClick(event, pointDoubleTap);
                        }
                    }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                baseCutView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The cut button fires on release if the gesture began on it, and the up position
                // is not checked again.
                if (mTouchMode == TOUCHMODE_P3) {
                    onBtnCutClicked();
                }
                // isValidHide returns false when 200 ms or less have passed since the stamp at
                // down, as in a quick tap. For example, a down at 1000 ms and an up at 1120 ms
                // give 120, so hiding is posted 300 ms later. The show path works the same way
                // with a 400 ms delay.
                if (!EditViewHideUtil.isValidHide())
                    baseCutView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onDoubleClick) return;
                            showEditTouchView = false;
                            baseCutView.invalidate();
                            Log.d(TAG, "onActionUp: hide");

                        }
                    }, 300);
                if (!EditViewHideUtil.isValidShow())
                    baseCutView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onDoubleClick) return;
                            showEditTouchView = true;
                            baseCutView.invalidate();
                            Log.d(TAG, "onActionUp: show");

                        }
                    }, 400);

                baseCutView.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                baseCutView.invalidate();
                break;
        }
    }

    /**
     * Resets the corners to the mask rectangle's size with the origin at 0,0, the same space as
     * the cutout bitmap the TouchView matrix is applied to.
     */
    public void setupPoints(Rect maskRect) {
        int w = maskRect.right - maskRect.left;
        int h = maskRect.bottom - maskRect.top;
        mP1 = new PointF(0, 0);
        mP2 = new PointF(w, 0);
        mP3 = new PointF(0, h);
        mP4 = new PointF(w, h);

    }
    /**
     * The hint bitmap is resized to 4.16 times STICKER_WIDTH wide by STICKER_WIDTH tall, while the
     * two handle icons are STICKER_WIDTH squares.
     */
    public void setupBmp(Context context){
        mBmpCutout = creatBitmapFormAssert(R.drawable.piclayer_ic_editview_cutout, context);
        mBmpScale = creatBitmapFormAssert(R.drawable.piclayer_ic_editview_zoom, context);
        mBmpDoublClickTap = creatBitmapFormAssert(R.drawable.piclayer_ic_editview_dbclicktap, context, (int) (STICKER_WIDTH * 4.16f), STICKER_WIDTH);
    }
}
