/*
 * Turns touch input into a Matrix that places one bitmap inside a host view. onTouchEvent only
 * records what the gesture did: the drag offset, the pinch factor and center, and the finger
 * vectors for rotation. It then sets a status and invalidates the host. postMatrix, called from
 * the host's drawing, rebuilds the matrix from that state: rotation around the bitmap center,
 * scale from the origin, then translation. The running translation, total scale and rotation carry
 * over between gestures, and backupTouchView keeps a snapshot of them that postPointMove uses as
 * its reference. The starting scale, initRatio, comes from setupDefualtPosition or
 * initBitmapCenter, and the pinch bounds are multiples of it.
 */
package com.miribex.face.aicut.effect.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch方块类
 */
public class TouchView {
    private static final String TAG = "TouchViewT";

    /**
     * Status set by the last event, which postMatrix dispatches on. ZOOM_OUT is set when the
     * fingers spread apart and enlarges; ZOOM_IN is set when they close.
     */
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    // 移动
    public static final int STATUS_MOVE = 4;

    /**
     * Private copies from MotionEvent.obtain; each is recycled before it is replaced, and in
     * resetState.
     */
    protected MotionEvent mPrevEvent;
    protected MotionEvent mCurrEvent;
    /**
     * Vector from the first finger to the second in the previous and the current two-finger event;
     * the angle between the two vectors is the rotation to apply.
     */
    protected float mPrevFingerDiffX;
    protected float mPrevFingerDiffY;
    protected float mCurrFingerDiffX;
    protected float mCurrFingerDiffY;

    /**
     * Finger distance at the last applied pinch step; the next step's factor is the new distance
     * divided by this one.
     */
    private double lastFingerDis;
    /**
     * -1 means there is no drag position yet. The next one-finger move adopts its own position, so
     * its first offset is zero instead of a jump.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    /**
     * Drag offset since the last move(); move() adds it to the translation and zeroes it.
     */
    private float movedDistanceX;
    private float movedDistanceY;
    /**
     * Midpoint of the two fingers in host coordinates; zoom keeps this point fixed on screen.
     */
    private float centerPointX;
    private float centerPointY;
    /**
     * 记录当前操作的状态
     */
    private int currentStatus;

    /**
     * 是否根据默认值让bitmap在切换时显示出来。
     */
    private boolean isInitDefaultPosition;

    /**
     * 图片可缩小的最小倍数。
     */
    private float minScaleRatio = 0.2f;

    /**
     * 图片可放大的最大倍数。
     */
    private float maxScaleRatio = 6f;

    /**
     * 图片的总缩放比
     */
    private float totalRatio = 1f;
    /**
     * 初始时缩进的比例
     */
    private float initRatio;

    /**
     * 图片的总定点横坐标
     */
    private float totalTranslateX;

    /**
     * 图片的总定点纵坐标
     */
    private float totalTranslateY;

    /**
     * 旋转角度
     */
    private float rotationDegreesDelta;

    /**
     * 是否可以编辑TouchImage标志
     */
    private boolean enableTouch = true;

    /**
     * 用于对bitmap进行移动和缩放变换的矩阵。
     */
    private Matrix matrix = new Matrix();

    /**
     * 在缩放时，记录当前缩放比例。
     */
    private float scaledRatio;


    /**
     * 需要监听touch事件的view
     */
    private View mView;

    /**
     * The item's size gives the center for rotation and for the postPointMove scale; the parent's
     * size is the frame initBitmapCenter fits the item into.
     */
    private Bitmap bitmapItem;
    private Bitmap bitmapParent;

    public TouchView(View mView, Bitmap bitmapParent, Bitmap bitmapItem) {
        super();
        this.mView = mView;
        this.bitmapParent = bitmapParent;
        this.bitmapItem = bitmapItem;
        currentStatus = STATUS_INIT;

    }

    /**
     * Records gesture state only; the matrix changes when the host draws and calls postMatrix. All
     * input is ignored while touch is disabled.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!enableTouch)
            return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                Log.d(TAG, "onTouchEvent:ACTION_DOWN");

                // A new gesture drops the saved events and finger vectors from the last one, then
                // marks a gesture as started so moves are accepted.
                resetState();
                onActionDown();


                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouchEvent:ACTION_POINTER_DOWN");

                // On the second finger, this event is saved as the previous one and both finger
                // vectors come from it. The first rotation difference is therefore zero, and the
                // pinch starts from this distance.
                resetState();
                if (event.getPointerCount() == 2) {
                    // 当有两个手指按在屏幕上时，计算两指之间的距离
                    lastFingerDis = distanceBetweenFingers(event);
                    mPrevEvent = MotionEvent.obtain(event);
                    this.updateStateByEvent(event);
                }

                onActionDown();

                break;
            case MotionEvent.ACTION_MOVE:

                // Moves are ignored until a down event starts a gesture, and again after any
                // finger is lifted.
                if (!onActionDown) {
                    return;
                }
                if (event.getPointerCount() == 1) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 1");

                    float xMove = event.getX();
                    float yMove = event.getY();
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                    }
                    // Only the offset is stored here; move() applies it on the next draw.
                    currentStatus = STATUS_MOVE;
                    movedDistanceX = xMove - lastXMove;
                    movedDistanceY = yMove - lastYMove;
                    // 调用onDraw()方法绘制图片
                    mView.invalidate();
                    lastXMove = xMove;
                    lastYMove = yMove;
                    return;
                } else if (event.getPointerCount() == 2) {
                    Log.d(TAG, "onTouchEvent:ACTION_MOVE 2");
                    // 有两个手指按在屏幕上移动时，为缩放
                    centerPointBetweenFingers(event);
                    // A growing distance selects ZOOM_OUT; a shrinking or equal distance selects
                    // ZOOM_IN.
                    double fingerDis = distanceBetweenFingers(event);
                    if (fingerDis > lastFingerDis) {

                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    // The finger vectors are taken from the saved previous event and this one
                    // before the previous event is replaced, so each move yields the rotation
                    // since the last move.
                    this.updateStateByEvent(event);
                    if (mPrevEvent != null) {
                        mPrevEvent.recycle();
                    }
                    mPrevEvent = MotionEvent.obtain(event);

                    // 进行缩放倍数检查，最大只允许放大maxScaleRatio倍，最小只允许缩小minScaleRatio倍
                    if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < maxScaleRatio * initRatio)
                            || (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio * minScaleRatio)) {
                        Log.d(TAG, "onTouchEvent: ");
                        // The factor is fingerDis over lastFingerDis, and the total is clamped to
                        // initRatio times the bounds. scaledRatio is then recomputed as the step
                        // actually applied, so zoom moves the translation to match. Example:
                        // initRatio 1.44 and max 4 cap the total at 5.76. A total of 5.5 with
                        // fingers going from 200 to 220 gives 6.05, clamped to 5.76, so
                        // scaledRatio is about 1.047.
                        float previousRatio = totalRatio;
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio = totalRatio * scaledRatio;
                        if (totalRatio > maxScaleRatio * initRatio) {
                            totalRatio = maxScaleRatio * initRatio;
                        } else if (totalRatio < initRatio * minScaleRatio) {
                            totalRatio = initRatio * minScaleRatio;
                        }
                        scaledRatio = totalRatio / previousRatio;
                        // 调用onDraw()方法绘制图片
                        mView.invalidate();
                        // Updated only when a step is applied. At a bound it stays, so after
                        // spreading further at the maximum, the fingers must come back inside the
                        // distance where the maximum was hit before shrinking starts.
                        lastFingerDis = fingerDis;
                    } else {
                        // At a bound the scale is unchanged, but the host still redraws so this
                        // move's rotation is applied.
                        scaledRatio = 1f;
                        mView.invalidate();
                    }
                    return;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!onActionDown) {
                    return;
                }
                Log.d(TAG, "onTouchEvent:ACTION_POINTER_UP");

                // getPointerCount still counts the lifting finger, so two means one finger
                // remains. Clearing the drag position avoids a jump if that finger drags in a
                // later gesture.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
                // Ends the gesture: further moves are ignored until a new down event.
                resetState();
                onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!onActionDown) {
                    return;
                }
                Log.d(TAG, "onTouchEvent:ACTION_UP");
                // Clears the drag position so the next gesture starts without a jump.
                lastXMove = -1;
                lastYMove = -1;
                resetState();
                onActionUp();
                break;
            default:
                break;
        }
    }


    /**
     * 根据currentStatus的值来决定对图片进行什么样的绘制操作。
     */
    public void postMatrix() {
        if (!enableTouch) {
            return;
        }
        // The status stays set after a gesture ends, so later draws run the same step again with
        // whatever state remains; STATUS_INIT falls through to the default.
        switch (currentStatus) {
            case STATUS_ZOOM_OUT:
            case STATUS_ZOOM_IN:
                zoom();
                break;
            case STATUS_MOVE:
                move();
                break;
            case STATUS_INIT:
                initBitmap();
            default:
                break;
        }
    }

    /**
     * @param deltaDegree
     * @param deltaScale
     */
    public void postPointMove(float deltaDegree, float deltaScale) {
        // Rebuilds the matrix from the snapshot taken by backupTouchView. The rotation
        // accumulates, and the scale takes deltaScale only if the result is not below
        // minScaleRatio, which is compared without initRatio. Otherwise the previous total stays.
        matrix.reset();
        rotationDegreesDelta += deltaDegree;
        matrix.postRotate(rotationDegreesDelta,

                bitmapItem.getWidth() * 0.5f,
                bitmapItem.getHeight() * 0.5f);
        // 缩放后低于最小比例时保持原比例
        float scaledTotalRatio = totalRatio * deltaScale;
        if (!(scaledTotalRatio < minScaleRatio)) {
            totalRatio = scaledTotalRatio;
        }

        matrix.postScale(totalRatio, totalRatio,

                bitmapItem.getWidth() * 0.5f,
                bitmapItem.getHeight() * 0.5f);


        // The terms reduce to tx = touchViewTx + W*(touchViewRatio-1)/2, whatever the scale.
        // Combined with scaling around the item center, this puts the center at touchViewTx +
        // W*touchViewRatio/2, where it was at the snapshot. Example: W 400, touchViewTx 252 and
        // ratio 1.44 keep the center at x 540.
        float tx =
                touchViewTx
//无论如何缩放，始终兼顾中心点：
                - (bitmapItem.getWidth()) * (1 - this.totalRatio) * 0.5f

//对比背景总缩放比例
                        + 0
                        + bitmapItem.getWidth() * 0.5f * touchViewRatio * (1 - this.totalRatio / touchViewRatio);

        float ty =
                touchViewTy
//无论如何缩放，始终兼顾中心点：
                - (bitmapItem.getHeight()) * (1 - this.totalRatio) * 0.5f

//对比背景总缩放比例
                        + 0
                        + bitmapItem.getHeight() * 0.5f * touchViewRatio * (1 - this.totalRatio / touchViewRatio);

        matrix.postTranslate(tx, ty);
        // Stored as the top-left offset of the same picture scaled from the origin, the form
        // move() and zoom() add to. The snapshot is not refreshed, so repeated calls keep
        // centering on the same point.
        totalTranslateX = touchViewTx + bitmapItem.getWidth() * 0.5f * touchViewRatio * (1 - this.totalRatio / touchViewRatio);
        totalTranslateY = touchViewTy + bitmapItem.getHeight() * 0.5f * touchViewRatio * (1 - this.totalRatio / touchViewRatio);


    }

    /**
     * 重置状态
     */
    public void resetState() {
        if (mPrevEvent != null) {
            mPrevEvent.recycle();
            mPrevEvent = null;
        }
        if (mCurrEvent != null) {
            mCurrEvent.recycle();
            mCurrEvent = null;
        }
        // Zeroed vectors give an atan2 of 0 for both, so a following move adds no rotation.
        // onActionDown is cleared too, and callers set it again when a gesture starts.
        mPrevFingerDiffX = 0;
        mPrevFingerDiffY = 0;
        mCurrFingerDiffX = 0;
        mCurrFingerDiffY = 0;

        onActionDown = false;
    }

    /**
     * 根据上一次和当前的event记录两指之间的差值，用于计算旋转角度
     *
     * @param event
     */
    public void updateStateByEvent(MotionEvent event) {
        // Needs an event with at least two pointers. The previous vector is refreshed only while a
        // previous event is saved; otherwise it keeps its last value.
        final MotionEvent prev = mPrevEvent;
        if (prev != null) {
            float px0 = prev.getX(0);
            float py0 = prev.getY(0);
            float px1 = prev.getX(1);
            float py1 = prev.getY(1);
            mPrevFingerDiffX = px1 - px0;
            mPrevFingerDiffY = py1 - py0;
        }
        float cx0 = event.getX(0);
        float cy0 = event.getY(0);
        float cx1 = event.getX(1);
        float cy1 = event.getY(1);
        mCurrFingerDiffX = cx1 - cx0;
        mCurrFingerDiffY = cy1 - cy0;

    }


    public float getRotationDegreesDeltaDiff() {
        // Previous angle minus current angle, in degrees. move and zoom subtract it, so the
        // rotation grows by the turn of the finger vector. Example: the vector (100,0) turning to
        // (0,100) gives 0-90 = -90, so the rotation increases by 90.
        float rotationDegreesDeltaDiff =
                (float) ((Math.atan2(
                        mPrevFingerDiffY, mPrevFingerDiffX) - Math.atan2(
                        mCurrFingerDiffY, mCurrFingerDiffX)) * 180 / Math.PI);
        Log.d(TAG, "getRotationDegreesDelta: " + rotationDegreesDeltaDiff);
        return rotationDegreesDeltaDiff;

    }

    /**
     * 计算两个手指之间的距离。
     *
     * @param event
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两个手指之间中心点的坐标。
     *
     * @param event
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

    public void setMaxScaleRatio(float maxScaleRatio) {
        this.maxScaleRatio = maxScaleRatio;
    }

    public void setMinScaleRatio(float minScaleRatio) {
        this.minScaleRatio = minScaleRatio;
    }

    /**
     * 对图片进行初始化操作，包括让图片居中，以及当图片大于父图宽高的时候对图片进行压缩。
     */
    private void initBitmap() {
        // With a default position, the stored scale and translation are used as set, without
        // rotation; otherwise the item is fitted into the parent.
        if (!isInitDefaultPosition)
            initBitmapCenter();
        else {
            //使用默认值初始化图片位置
            matrix.reset();
            matrix.postScale(totalRatio, totalRatio);
            matrix.postTranslate(totalTranslateX, totalTranslateY);
            backupTouchView();

        }
    }

    private void initBitmapCenter() {
        if (bitmapItem != null) {
            matrix.reset();
            int bitmapWidth = bitmapItem.getWidth();
            int bitmapHeight = bitmapItem.getHeight();
            // Fits the item inside the parent. The side that overflows more in proportion decides the ratio.
            // Example: item 800x400 in parent 400x400 gives ratio 0.5 and y offset (400-200)/2 =
            // 100.
            if (bitmapWidth <= bitmapParent.getWidth() && bitmapHeight <= bitmapParent.getHeight()) {
                // The item already fits, so it is only centered, at ratio 1.
                float translateX = (bitmapParent.getWidth() - bitmapItem.getWidth()) / 2f;
                float translateY = (bitmapParent.getHeight() - bitmapItem.getHeight()) / 2f;
                matrix.postTranslate(translateX, translateY);
                totalTranslateX = translateX;
                totalTranslateY = translateY;
                initRatio = 1;
                totalRatio = initRatio;
            }
            // 当图片宽或高大于父图宽高时，对图片进行压缩
            else {
                float ratio = 1;
                if (bitmapWidth * 1f / bitmapParent.getWidth() > bitmapHeight
                        * 1f / bitmapParent.getHeight()) {
                    ratio = bitmapParent.getWidth() * 1.0f / (bitmapWidth * 1f);
                    matrix.postScale(ratio, ratio);//等比例锁定大宽
                    float translateY = (bitmapParent.getHeight() - (ratio * bitmapHeight)) / 2f;
                    matrix.postTranslate(0, translateY);
                    totalTranslateY = translateY;
                    initRatio = ratio;
                    totalRatio = initRatio;
                } else {
                    ratio = bitmapParent.getHeight() * 1.0f / (bitmapHeight * 1f);
                    matrix.postScale(ratio, ratio);//等比例锁定大高
                    float translateX = (bitmapParent.getWidth() - (ratio * bitmapWidth)) / 2f;
                    matrix.postTranslate(translateX, 0);
                    totalTranslateX = translateX;
                    initRatio = ratio;
                    totalRatio = initRatio;
                }
            }
            // The fitted placement becomes the snapshot that postPointMove works from.
            backupTouchView();
        }


    }

    /**
     * 对图片进行平移操作
     */
    private void move() {
        // Rebuilds from scratch: rotation around the item center, scale from the origin, then the
        // stored translation plus the pending drag offset.
        matrix.reset();
        rotationDegreesDelta -= getRotationDegreesDeltaDiff();
        matrix.postRotate(rotationDegreesDelta,

                bitmapItem.getWidth() * 0.5f,
                bitmapItem.getHeight() * 0.5f);

        float translateX = totalTranslateX + movedDistanceX;
        float translateY = totalTranslateY + movedDistanceY;
        matrix.postScale(totalRatio, totalRatio);
        matrix.postTranslate(translateX, translateY);

        totalTranslateX = translateX;
        totalTranslateY = translateY;
        backupTouchView();
        // The offset and rotation are consumed here, so a redraw without new input changes
        // nothing.
        movedDistanceX = 0;
        movedDistanceY = 0;
        mPrevFingerDiffX = mCurrFingerDiffX;
        mPrevFingerDiffY = mCurrFingerDiffY;
    }

    /**
     * 对图片进行缩放操作
     */
    private void zoom() {
        // Same order as move(), but the translation is scaled around the pinch center. T' = T*s +
        // C*(1-s) keeps the point under the fingers still. Example: T 100, C 500 and s 1.1 give
        // 110 - 50 = 60.
        matrix.reset();
        rotationDegreesDelta -= getRotationDegreesDeltaDiff();
        matrix.postRotate(rotationDegreesDelta,

                bitmapItem.getWidth() * 0.5f,
                bitmapItem.getHeight() * 0.5f);
        matrix.postScale(totalRatio, totalRatio);
        float translateX = totalTranslateX * scaledRatio + centerPointX
                * (1 - scaledRatio);
        float translateY = totalTranslateY * scaledRatio + centerPointY
                * (1 - scaledRatio);
        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        backupTouchView();
    }

    /**
     * 是否可以编辑TouchImage标志
     */
    public boolean isEnableTouch() {
        return enableTouch;
    }

    /**
     * 指定标志可以编辑TouchImage
     *
     * @param enableEdit
     */
    public void setEnableTouch(boolean enableEdit) {
        // When false, onTouchEvent and postMatrix return at once, so gestures no longer change the
        // matrix; postPointMove still changes it.
        this.enableTouch = enableEdit;
    }

    /**
     * 获取绘制用的matrix
     */
    public Matrix getMatrix() {
        // Returns the live matrix, not a copy; the host draws with it, and later calls change it.
        return this.matrix;
    }

    /**
     * 图片的总缩放比
     */
    public float getTotalRatio() {
        return this.totalRatio;
    }

    public void setTotalRatio(final float totalRatio) {
        this.totalRatio = totalRatio;
    }

    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    /**
     * 图片的总水平移动长度
     */
    public float getTotalTranslateX() {
        return this.totalTranslateX;
    }

    /**
     * 图片的总垂直移动长度
     */
    public float getTotalTranslateY() {
        return this.totalTranslateY;
    }

    public float getInitRatio() {
        return this.initRatio;
    }

    /**
     * 设置默认缩放
     *
     * @param totalTranslateX
     * @param totalTranslateY
     * @param ratio
     */
    public void setupDefualtPosition(float totalTranslateX, float totalTranslateY, float ratio) {
        // Makes the init step use these values instead of centering. The ratio also becomes
        // initRatio, the base the pinch bounds multiply. With ratio 1.44, min 0.3 and max 4, the
        // pinch range is 0.432 to 5.76.
        isInitDefaultPosition = true;
        this.totalTranslateX = totalTranslateX;
        this.totalTranslateY = totalTranslateY;
        this.initRatio = ratio;
        this.totalRatio = initRatio;

    }

    private float touchViewTx, touchViewTy, touchViewRatio;

    private void backupTouchView() {
        // Snapshot taken after every placement, move and zoom; postPointMove reads it but never
        // refreshes it.
        touchViewTx = this.totalTranslateX;
        touchViewTy = this.totalTranslateY;
        touchViewRatio = totalRatio;
    }

    private boolean onActionDown;

    public void onActionDown() {
        // Gates the handling of ACTION_MOVE, POINTER_UP and UP in onTouchEvent; resetState clears
        // it as well.
        onActionDown = true;
    }

    public void onActionUp() {
        onActionDown = false;
    }
}
