/*
 * Provides an image view where the user paints or erases a selection mask over a source bitmap,
 * with pinch zoom, drag pan, undo, redo and a circular magnifier preview. Touch events in onTouch
 * turn finger moves into TouchPath strokes, which are kept in lists and update shared state such
 * as the current point, the touch status and the zoom factors. onDraw then renders those strokes
 * into resultBitmap, which starts as a copy of the mask, and composites it over the source through
 * zoomMatrix. resetMatrix rebuilds zoomMatrix from matrixScale, accrualScale and matrixTranslate,
 * and records where the view's corners land so touches can be mapped back. Enable and disable
 * changes for the undo, redo, reset and position buttons are pushed to a
 * SplashControlStateListener.
 */
package com.miribex.face.aicut.effect.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.miribex.face.aicut.R;

import java.util.ArrayList;

public class SplashView extends AppCompatImageView implements View.OnTouchListener {
    Bitmap circleBitmap;
    private Bitmap bitmapBck;
    private Paint circlePaint;
    SplashControlStateListener controlEnableListener;
    Bitmap maskBitmap;
    private Paint maskPaint;
    private Paint normalPaint;
    Context mContext;
    Bitmap resultBitmap;
    Canvas resultCanvas;
    /**
     * Obtained from getImageMatrix in init and rebuilt in place by resetMatrix; every bitmap drawn
     * to the screen in onDraw goes through it.
     */
    Matrix zoomMatrix;
    public Paint sPaint;
    Bitmap srcBitmap;
    private Paint whiteCirclePaint;
    private boolean isChanged;
    Canvas previewCanvas = null;
    Bitmap circleMaskBmp = null;
    /**
     * Every stroke still in effect, oldest first; onUndoClicked pops from its tail and a full
     * repaint replays the whole list.
     */
    ArrayList<TouchPath> allPathList;
    /**
     * Recent strokes only: because entries are trimmed once the size reaches curPathSize (2), at
     * most one path is left after each add, and a redo replays just that one.
     */
    ArrayList<TouchPath> curPathList;
    /**
     * Strokes removed by undo, newest last; starting a new stroke clears it, so redo only works
     * until the next drawing.
     */
    ArrayList<TouchPath> undoPaths;
    /**
     * When true, onDraw restores the mask and replays allPathList instead of drawing only the
     * newest segment; set by undo and cleared on the following draw.
     */
    private boolean useAllPath;

    private int curPathSize;
    private TouchPath curPath;
    private TouchPath mPath;
    private int strockwidth;
    private int previewDiffer;
    /**
     * Stored by setPreviewCanvas, but the preview's drawn size comes from previewCanvas.getWidth()
     * in onDraw.
     */
    private int previewBitmapWidth;//取色窗口的大小
    private int paintBrushStyle;//画笔类型
    /**
     * 1 right after ACTION_DOWN, 2 while a stroke is moving, 3 after a finger lifts, 0 once the
     * down-only preview has been drawn; the preview is drawn only in states 1 and 2.
     */
    private int touchStatus; //画笔状态
    /**
     * 0 for normal drawing, 1 after redo (replay curPathList), 2 after undo (full replay, then
     * useAllPath is cleared); onDraw sets it back to 0 every time.
     */
    private int redoType;
    /**
     * Path mode given to new strokes: 1 paints onto the result, 2 erases it with CLEAR; setAddMode
     * sets it.
     */
    private int procMode;
    private boolean isZoomMoveMode;

    private ColorSplashImageViewOnTouch mListener;

    PointF curPointF;
    PointF mMid;
    PointF startPointF;

    /**
     * Pinch factor gathered during the current gesture; matrixScale + accrualScale is the zoom
     * that is shown, and the two are folded together on the next ACTION_DOWN.
     */
    float accrualScale;
    float defMatrixScale;
    float matrixScale;
    float oldDist;

    float[] orignalTranslate;
    float[] matrixTranslate;

    /**
     * View corners (left, top, right, bottom) after zoomMatrix is applied, filled in by
     * resetMatrix and used by onTouch to map screen touches back into unzoomed view coordinates.
     */
    public float[] m_transformedPoints;
    float currentScale;
    boolean isFirstDraw;

    /**
     * Pointer count seen at the last event; a MOVE with a different count only resynchronises it,
     * so a finger joining or leaving does not cause a jump.
     */
    int backTouchCount;

    private boolean isMoveMode;

    private boolean isBlackWhiteMode;

    private boolean isAddMode;

    private boolean isRunning;
    boolean isEnableUnDoState;
    boolean isEnableReDoState;
    boolean isEnableResetState;
    boolean isEnablePositionResetState;

    /**
     * Both constructors set the same defaults: stroke width 30, hard-edge brush (1), idle touch
     * status (3), add mode on, and zoom 1 with no translation; init then builds the paints.
     */
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isChanged = false;
        previewCanvas = null;

        circleMaskBmp = null;

        allPathList = new ArrayList<>();
        curPathList = new ArrayList<>();
        undoPaths = new ArrayList<>();
        useAllPath = false;

        curPathSize = 2;
        curPath = null;
        mPath = new TouchPath();
        strockwidth = 30;
        previewDiffer = 30;
        previewBitmapWidth = 10;
        paintBrushStyle = 1;
        touchStatus = 3;
        redoType = 0;
        procMode = 1;
        isZoomMoveMode = false;

        curPointF = new PointF();
        mMid = new PointF();
        startPointF = new PointF();

        accrualScale = 0f;
        defMatrixScale = 1f;
        matrixScale = 1f;
        oldDist = 0.0f;

        orignalTranslate = new float[]{0f, 0f};
        matrixTranslate = new float[]{0f, 0f};
        m_transformedPoints = new float[4];
        currentScale = 1f;
        isFirstDraw = true;

        backTouchCount = 0;

        isMoveMode = false;
        isBlackWhiteMode = false;
        isAddMode = true;

        isRunning = true;
        isEnableUnDoState = false;
        isEnableReDoState = false;
        isEnableResetState = false;
        isEnablePositionResetState = false;
        mContext = context;
        init();
    }

    public SplashView(Context context) {
        super(context);
        isChanged = false;
        previewCanvas = null;

        circleMaskBmp = null;

        allPathList = new ArrayList<>();
        curPathList = new ArrayList<>();
        undoPaths = new ArrayList<>();
        useAllPath = false;

        curPathSize = 2;
        curPath = null;
        mPath = new TouchPath();
        strockwidth = 30;
        previewDiffer = 30;
        previewBitmapWidth = 10;
        paintBrushStyle = 1;
        touchStatus = 3;
        redoType = 0;
        procMode = 1;
        isZoomMoveMode = false;

        curPointF = new PointF();
        mMid = new PointF();
        startPointF = new PointF();

        accrualScale = 0f;
        defMatrixScale = 1f;
        matrixScale = 1f;
        oldDist = 0.0f;

        orignalTranslate = new float[]{0f, 0f};
        matrixTranslate = new float[]{0f, 0f};
        m_transformedPoints = new float[4];
        currentScale = 1f;
        isFirstDraw = true;

        backTouchCount = 0;

        isMoveMode = false;
        isBlackWhiteMode = false;
        isAddMode = true;

        isRunning = true;
        isEnableUnDoState = false;
        isEnableReDoState = false;
        isEnableResetState = false;
        isEnablePositionResetState = false;
        mContext = context;
        init();
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * Clears the given canvas and copies the mask onto it, restoring the result to its starting
     * state; when the mask is null or recycled it does nothing, not even the clear.
     */
    private void drawMaskBmp(Canvas canvas) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    private void init() {
        // Stroke paint shared by all strokes; its width, blur filter and xfermode are changed per
        // path in onDraw and restored afterwards to the current brush settings.
        sPaint = new Paint();
        sPaint.setColor(Color.WHITE);
        sPaint.setStrokeWidth(strockwidth);
        sPaint.setAlpha(255);
        sPaint.setAntiAlias(true);
        sPaint.setDither(true);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setStrokeJoin(Paint.Join.ROUND);
        sPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(1.0f);
        circlePaint.setColor(Color.WHITE);
        // DST_IN keeps the preview's pixels only where the drawn bitmap is opaque, so drawing the
        // filled circle mask with this paint clips the preview to a disc.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        normalPaint = new Paint();
        normalPaint.setDither(true);
        normalPaint.setAntiAlias(true);

        whiteCirclePaint = new Paint();
        whiteCirclePaint.setAntiAlias(true);
        whiteCirclePaint.setStyle(Paint.Style.STROKE);
        whiteCirclePaint.setColor(Color.WHITE);
        whiteCirclePaint.setStrokeWidth(5f);

        maskPaint = new Paint();
        // Each output channel depends only on source alpha (fourth column): red is alpha times
        // 0.957, green is zero, blue is alpha times 0.69, and alpha is halved, so any opaque pixel
        // of the result bitmap shows as a half-transparent tint over the source.
        float[] array = {
                0, 0, 0, 0.957f, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0.69f, 0,
                0, 0, 0, 0.5f, 0};
        ColorMatrix colorMatrix = new ColorMatrix(array);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        maskPaint.setColorFilter(colorMatrixColorFilter);
        maskPaint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        // MATRIX scale type lets the image matrix returned below be edited directly by
        // resetMatrix.
        setScaleType(ScaleType.MATRIX);

        circleBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.piclayer_splash_circle);
        zoomMatrix = getImageMatrix();
    }

    /**
     * Averages the first two pointers; callers must only use it when at least two pointers are
     * down.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Builds a checkerboard the size of the source, shown behind the cut-out in black-and-white
     * mode. There are 28 columns, and the row count is chosen so the cells are close to square:
     * for 1000x1500, rectW is about 35.7, rowCount is (int)(1500/1000*28) = 42 and rectH is
     * 1500/42, about 35.7. When the image is so wide that rowCount truncates to 0, the inner loop
     * never runs and the bitmap stays transparent.
     */
    private void setupBackBmp() {
        bitmapBck = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapBck);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int defColumn = 28;
        float rectW = (float) srcBitmap.getWidth() * 1.0f / (float) defColumn;
        float rectH = (float) srcBitmap.getHeight() * 1.0f / (float) srcBitmap.getWidth() * (float) defColumn;
        int rowCount = (int) rectH;
        rectH = (float) srcBitmap.getHeight() * 1.0f / (float) rowCount;
        for (int i = 0; i < defColumn; i++) {
            for (int j = 0; j < rowCount; j++) {
                RectF rect = new RectF(rectW * (float) i, rectH * (float) j, rectW * (float) (i + 1), rectH * (float) (j + 1));
                // Cells whose column and row parity differ take the first shade, so neighbouring
                // cells always alternate.
                boolean isEven = (i % 2 == 0 && j % 2 != 0) || (i % 2 != 0 && j % 2 == 0);
                int color = isEven ? 0xffdbdad7 : 0xfff7f8f4;
                paint.setColor(color);
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * Euclidean distance between the first two pointers, used as the pinch span.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Stops further drawing through isRunning and drops bitmap references; resultBitmap is
     * recycled only when isRecycle is true, so a caller that took it from getResultBitmap can keep
     * using it by passing false.
     */
    public void dispose(boolean isRecycle) {
        isRunning = false;
        srcBitmap = null;
        maskBitmap = null;
        curPath = null;
        resultCanvas = null;
        previewCanvas = null;
        if (isRecycle) {
            recycleBitmap(resultBitmap);
        }
        resultBitmap = null;
        recycleBitmap(circleBitmap);
        if (circleMaskBmp != null && !circleMaskBmp.isRecycled()) {
            circleMaskBmp.recycle();
        }
        circleMaskBmp = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Errors from the base image drawing are printed and ignored so the custom layers below
        // are still drawn.
        try {
            super.onDraw(canvas);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        if (!isRunning) {
            return;
        }

        try {
            if (isBlackWhiteMode) {
                canvas.drawColor(0xff000000);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            // resetMatrix reads getWidth and getHeight, which are only meaningful after layout, so
            // the first draw recomputes the matrix and the corner points.
            if (isFirstDraw) {
                isFirstDraw = false;
                resetMatrix();
            }
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                // Recreates the working result from the mask if it is missing or was recycled.
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    resultCanvas = new Canvas(resultBitmap);
                    drawMaskBmp(resultCanvas);
                }
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    // Strokes are not rendered during zoom or pan; movement in those modes does
                    // not extend any path.
                    if (isZoomMoveMode || isMoveMode) {
                        //缩放平移时不绘制画笔
                    } else {
                        ArrayList<TouchPath> curPathList = this.curPathList;
                        // Saved so the brush edge style can be restored after per-path styles are
                        // applied below.
                        int tb = paintBrushStyle;
                        if (useAllPath) {
                            // Full repaint after undo: resets the result to the mask, then replays
                            // each stored stroke with its own width, edge and add-or-erase mode.
                            drawMaskBmp(resultCanvas);
                            for (TouchPath curPath : allPathList) {
                                if (curPath == null || curPath.isEmpty()) {
                                    continue;
                                }
                                int mode = curPath.getEdgeMode();
                                setPaintEdgeStyle(mode);
                                // Blurred strokes (edge mode 2) are drawn 5 px thinner to make up
                                // for the blur spreading outward, never below 1: width 30 gives
                                // 25, width 4 gives 1.
                                if (mode == 2) {
                                    float f = curPath.getStrockWidth() - 5;
                                    if (f < 1) {
                                        f = 1;
                                    }
                                    sPaint.setStrokeWidth(f);
                                } else {
                                    sPaint.setStrokeWidth(curPath.getStrockWidth());
                                }
                                if (curPath.getPathMode() == 1) {
                                    sPaint.setXfermode(null);
                                } else {
                                    sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                }
                                resultCanvas.drawPath(curPath, sPaint);
                            }
                            if (isAddMode) {
                                sPaint.setXfermode(null);
                            } else {
                                sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            }
                            // Only an undo-triggered replay turns full replay off; other callers
                            // setting useAllPath keep it on.
                            if (redoType == 2) {
                                useAllPath = false;
                            }
                            if (controlEnableListener != null) {
                                controlEnableListener.onProcessFinish();
                            }
                        } else if (redoType == 1) {
                            for (TouchPath curPath : curPathList) {
                                if (curPath == null || curPath.isEmpty()) {
                                    continue;
                                }
                                int mode = curPath.getEdgeMode();
                                setPaintEdgeStyle(mode);
                                if (mode == 2) {
                                    float f = curPath.getStrockWidth() - 5;
                                    if (f < 1) {
                                        f = 1;
                                    }
                                    sPaint.setStrokeWidth(f);
                                } else {
                                    sPaint.setStrokeWidth(curPath.getStrockWidth());
                                }
                                if (curPath.getPathMode() == 1) {
                                    sPaint.setXfermode(null);
                                } else {
                                    sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                }
                                resultCanvas.drawPath(curPath, sPaint);
                            }
                            if (isAddMode) {
                                sPaint.setXfermode(null);
                            } else {
                                sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            }
                            if (controlEnableListener != null) {
                                controlEnableListener.onProcessFinish();
                            }
                        } else if (mPath != null && !mPath.isEmpty() && curPath != null && !curPath.isEmpty()) {
                            int mode = curPath.getEdgeMode();
                            setPaintEdgeStyle(mode);
                            if (mode == 2) {
                                float f = curPath.getStrockWidth() - 5;
                                if (f < 1) {
                                    f = 1;
                                }
                                sPaint.setStrokeWidth(f);
                            } else {
                                sPaint.setStrokeWidth(curPath.getStrockWidth());
                            }
                            resultCanvas.drawPath(mPath, sPaint);
                            mPath.reset();
                            mPath.moveTo(startPointF.x, startPointF.y);
                        }
                        redoType = 0;
                        // Restores the user's brush edge style, because setPaintEdgeStyle above
                        // changed both paintBrushStyle and the paint's blur.
                        setPaintEdgeStyle(tb);
                    }
                    // Colour mode shows the whole source with the tinted result over it;
                    // black-and-white mode shows the source only where the result is opaque, over
                    // the checkerboard.
                    if (!isBlackWhiteMode) {
                        canvas.drawBitmap(srcBitmap, zoomMatrix, null);
                        canvas.drawBitmap(resultBitmap, zoomMatrix, maskPaint);
                    } else {
                        // Built at screen size each frame: the source is drawn through zoomMatrix,
                        // and the result drawn with DST_IN keeps only the painted area, so the
                        // finished layer is drawn with an identity matrix.
                        Bitmap temMask = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas tempCanvas = new Canvas(temMask);
                        Paint tempPaint = new Paint();
                        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        tempCanvas.drawBitmap(srcBitmap, zoomMatrix, null);
                        tempCanvas.drawBitmap(resultBitmap, zoomMatrix, tempPaint);

                        canvas.drawBitmap(bitmapBck, zoomMatrix, null);
                        canvas.drawBitmap(temMask, new Matrix(), null);

                    }

                    // The magnifier is drawn only while a finger is down or drawing (status 1 or
                    // 2) and a preview canvas was supplied.
                    if (mListener != null && !(touchStatus != 1 && touchStatus != 2) && previewCanvas != null) {
                        TouchPath tempPath;
                        if (curPath != null && !curPath.isEmpty()) {
                            tempPath = curPath;
                        } else {
                            // With no live stroke and no stored stroke there is no width to size
                            // the magnifier by, so the rest of this frame's work ends here.
                            if (allPathList.size() <= 0) {
                                return;
                            }
                            tempPath = allPathList.get(allPathList.size() - 1);
                        }
                        if (previewCanvas != null) {
                            int cW = previewCanvas.getWidth();
                            // Side of the sampled square, in result coordinates, as a percentage
                            // of the preview width: stroke 20 on a 200 px preview gives a 40 px
                            // square around startPointF, stretched to fill the preview.
                            int D = (int) (tempPath.getStrockWidth() / 100 * (float) cW);
                            int scale = 100;
                            // A square wider than the source is clamped to the source size, and
                            // the ring overlay grows in proportion: D 1200 on an 800 px wide
                            // source gives scale 150 and D 800.
                            if (D > srcBitmap.getWidth()) {
                                scale = D * 100 / srcBitmap.getWidth();
                                D = srcBitmap.getWidth();
                            } else if (D > srcBitmap.getHeight()) {
                                scale = D * 100 / srcBitmap.getHeight();
                                D = srcBitmap.getHeight();
                            }
                            previewCanvas.drawColor(0xff000000);
                            Rect rect = new Rect((int) (startPointF.x - (float) D / 2), (int) (startPointF.y - (float) D / 2), (int) (startPointF.x + (float) D / 2), (int) (startPointF.y + (float) D / 2));
                            Rect fullRect = new Rect(0, 0, previewCanvas.getWidth(), previewCanvas.getHeight());
                            previewCanvas.drawBitmap(srcBitmap, rect, fullRect, null);
                            previewCanvas.drawBitmap(resultBitmap, rect, fullRect, maskPaint);
                            if (circleBitmap != null && !circleBitmap.isRecycled()) {
                                // The ring image is drawn centred with side equal to scale, which
                                // is 100 unless clamping above enlarged it.
                                previewCanvas.drawBitmap(circleBitmap, new Rect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight()), new Rect((int) (((float) cW - scale) / 2.0f), (int) (((float) cW - scale) / 2.0f), (int) (((float) cW + scale) / 2.0f), (int) (((float) cW + scale) / 2.0f)), normalPaint);
                            }
                            // The circular clip mask is cached and rebuilt only when it is missing
                            // or the preview width has changed.
                            if (circleMaskBmp == null || circleMaskBmp.isRecycled() || circleMaskBmp.getWidth() != cW) {
                                recycleBitmap(circleMaskBmp);
                                circleMaskBmp = Bitmap.createBitmap(cW, cW, Bitmap.Config.ARGB_4444);
                                Canvas canvas1 = new Canvas(circleMaskBmp);
                                canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                Paint paint = new Paint();
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(Color.WHITE);
                                canvas1.drawCircle(((float) cW) / 2, ((float) cW) / 2, ((float) cW) / 2 - 1, paint);
                            }
                            previewCanvas.drawBitmap(circleMaskBmp, 0, 0, circlePaint);
                            previewCanvas.drawCircle(((float) cW) / 2, ((float) cW) / 2, ((float) cW) / 2 - 3, whiteCirclePaint);
                        }
                        // A press without movement gets one preview frame; status 0 then stops
                        // further previews until the finger moves.
                        if (touchStatus == 1) {
                            touchStatus = 0;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Moves the newest undone stroke back into allPathList and, as the only remaining entry of
     * curPathList, has it redrawn on top through redoType 1.
     */
    public void onRedoClicked() {
        if (undoPaths.size() > 0) {
            allPathList.add(undoPaths.remove(undoPaths.size() - 1));
            curPathList.add(allPathList.get(allPathList.size() - 1));
            // With curPathSize 2, [a] plus b becomes [a, b] and is trimmed to [b].
            if (curPathList.size() >= curPathSize) {
                curPathList.remove(0);
            }
            redoType = 1;
            if (undoPaths.size() == 0) {
                isEnableReDoState = false;
                if (controlEnableListener != null) {
                    controlEnableListener.onReDoStateChanged(false);
                }
            }
            if (!isEnableUnDoState) {
                isEnableUnDoState = true;
                if (controlEnableListener != null) {
                    controlEnableListener.onUnDoStateChanged(true);
                }
            }
            isChanged = true;
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sets a static flag on the activity for every touch event, before any other handling.
        ManualAdjustMaskActivity.hasViewTouched = true;
        int numberOfPointers = event.getPointerCount();
        // Maps a screen touch into unzoomed view space using the transformed corners. At zoom 2
        // centred in a 1000 px wide view the corners sit at -500 and 1500, so touch x 0 maps to
        // (0+500)/2000*1000 = 250 and x 500 maps to 500.
        float x = ((event.getX() - m_transformedPoints[0]) / (m_transformedPoints[2] - m_transformedPoints[0])) * this.getWidth();
        float y = ((event.getY() - m_transformedPoints[1]) / (m_transformedPoints[3] - m_transformedPoints[1])) * this.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isZoomMoveMode = false;

                // Folds the previous gesture's pinch into the base scale before resetting the
                // accumulator; resetMatrix then applies the same total zoom.
                matrixScale += accrualScale;
                touchStatus = 1;
                curPointF.set(event.getX(), event.getY());
                startPointF.set(x, y);
                accrualScale = 0f;
                backTouchCount = 1;
                resetMatrix();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to zoom-and-pan mode; oldDist 0 makes the first MOVE
                // take a fresh pinch span.
                if (numberOfPointers >= 1) {
                    isZoomMoveMode = true;
                    oldDist = 0f;
                    accrualScale = 0f;
                    midPoint(mMid, event);
                    matrixScale += accrualScale;
                    backTouchCount = numberOfPointers;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A change in finger count only resyncs the counter and skips the event, so
                // coordinates from a different set of pointers never cause a jump.
                if (backTouchCount != numberOfPointers) {
                    backTouchCount = numberOfPointers;
                    return true;
                } else if (isZoomMoveMode) {
                    if (mListener != null) {
                        mListener.onColorSplashImageViewSinglePointerTouchUp(startPointF);
                    }
                    if (numberOfPointers > 1) {
                        if (oldDist == 0) {
                            oldDist = spacing(event);
                            curPointF.set(event.getX(), event.getY());
                        }
                        float newDist = spacing(event);
                        // The pinch ratio adds to the accumulator: a span going from 100 to 110
                        // adds 0.1 to the zoom, on top of the scale set before the gesture.
                        float Scale = newDist / oldDist;
                        accrualScale += Scale - 1;
                        oldDist = newDist;

                        // Panning follows the first pointer's movement since the last event.
                        matrixTranslate[0] += event.getX() - curPointF.x;
                        matrixTranslate[1] += event.getY() - curPointF.y;
                        curPointF.set(event.getX(), event.getY());
                        resetMatrix();
                        if (!isEnableResetState) {
                            isEnableResetState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.onResetStateChanged(true);
                            }
                        }
                        if (!isEnablePositionResetState) {
                            isEnablePositionResetState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.onPositionStateChanged(true);
                            }
                        }
                        invalidate();
                    }
                } else if (isMoveMode) {
                    float x_move = event.getX() - curPointF.x;
                    float y_move = event.getY() - curPointF.y;
                    matrixTranslate[0] += x_move;
                    matrixTranslate[1] += y_move;
                    curPointF.set(event.getX(), event.getY());

                    resetMatrix();
                    if (!isEnableResetState) {
                        isEnableResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.onResetStateChanged(true);
                        }
                    }
                    if (!isEnablePositionResetState) {
                        isEnablePositionResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.onPositionStateChanged(true);
                        }
                    }
                    invalidate();
                } else {
                    // The first move of a stroke creates its path. This clears the redo history,
                    // stores the path in both lists, and picks up the current add-or-erase mode,
                    // edge style and width.
                    if (curPath == null) {
                        curPath = new TouchPath();
                        curPath.reset();
                        undoPaths.clear();
                        curPath.setPathMode(procMode);
                        curPath.setEdgeMode(paintBrushStyle);
                        // Width is divided by the current zoom so the stroke looks as wide on
                        // screen as chosen: width 30 at zoom 2 is stored as 15.
                        curPath.setStrockWidth(strockwidth / currentScale);
                        curPathList.add(curPath);
                        allPathList.add(curPath);
                        if (curPathList.size() >= curPathSize) {
                            curPathList.remove(0);
                        }
                        mPath.reset();
                        mPath.moveTo(x, y);
                        curPath.moveTo(x, y);

                        if (isEnableReDoState) {
                            isEnableReDoState = false;
                            if (controlEnableListener != null) {
                                controlEnableListener.onReDoStateChanged(false);
                            }
                        }
                        if (!isEnableResetState) {
                            isEnableResetState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.onResetStateChanged(true);
                            }
                        }
                        if (!isEnableUnDoState) {
                            isEnableUnDoState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.onUnDoStateChanged(true);
                            }
                        }
                        resetMatrix();
                    }
                    float dx = Math.abs(startPointF.x - x);
                    float dy = Math.abs(startPointF.y - y);
                    // Movements under 3 units in both axes are not drawn, which avoids tiny
                    // segments; the previous point stays as the anchor until the finger moves far
                    // enough.
                    if (dx >= 3 || dy >= 3) {
                        if (mListener != null) {
                            mListener.onTouchPointer(new PointF(event.getX(), event.getY()));
                        }
                        // Curves through the midpoint of the last point and the new point, which
                        // gives a smoother line than straight segments.
                        float cX = (startPointF.x + x) / 2.f;
                        float cY = (startPointF.y + y) / 2.f;
                        mPath.quadTo(cX, cY, x, y);
                        curPath.quadTo(cX, cY, x, y);

                        touchStatus = 2;

                        curPointF.set(event.getX(), event.getY());
                        startPointF.set(x, y);

                        isChanged = true;

                        invalidate();
                    }
                    mPath.addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke; the next move starts a new path, and status 3 hides the
                // magnifier.
                curPath = null;
                touchStatus = 3;
                curPointF.set(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onColorSplashImageViewSinglePointerTouchUp(startPointF);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mListener != null) {
                    mListener.onColorSplashImageViewSinglePointerTouchUp(startPointF);
                }
                touchStatus = 3;
        }
        return true;
    }

    /**
     * Moves the newest stroke to the redo stack and asks onDraw for a full replay (useAllPath with
     * redoType 2), since a removed stroke cannot be drawn out of resultBitmap in place.
     */
    public void onUndoClicked() {
        if (allPathList.size() > 0) {
            undoPaths.add(allPathList.remove(allPathList.size() - 1));
            if (curPathList.size() > 0) {
                curPathList.remove(curPathList.size() - 1);
            }
            useAllPath = true;

            redoType = 2;
            // Drops any pending live segment so it is not drawn again on top of the replay.
            mPath.reset();
            if (!isEnableReDoState) {
                isEnableReDoState = true;
                if (controlEnableListener != null) {
                    controlEnableListener.onReDoStateChanged(true);
                }
            }
            if (allPathList.size() == 0) {
                isEnableUnDoState = false;
                if (controlEnableListener != null) {
                    controlEnableListener.onUnDoStateChanged(false);
                }
            }
            isChanged = true;
            invalidate();
        }
    }

    /**
     * Zooms about the view centre.
     */
    public void resetMatrix() {
        boolean isCenter = true;
        float px = 0;
        float py = 0;
        resetMatrix(isCenter, px, py);
    }

    public void resetPosition() {
        matrixTranslate[0] = orignalTranslate[0];
        matrixTranslate[1] = orignalTranslate[1];
        accrualScale = 0f;
        matrixScale = defMatrixScale;
        resetMatrix();
        invalidate();
        if (isEnablePositionResetState) {
            isEnablePositionResetState = false;
            if (controlEnableListener != null) {
                controlEnableListener.onPositionStateChanged(false);
            }
        }
    }

    /**
     * Drops every stroke and all history, returns zoom and pan to the defaults, copies the mask
     * back into the result and turns off all four control states.
     */
    public void resetSplash() {
        allPathList.clear();
        undoPaths.clear();
        curPathList.clear();
        curPath = null;
        matrixTranslate[0] = orignalTranslate[0];
        matrixTranslate[1] = orignalTranslate[1];
        accrualScale = 0f;
        matrixScale = defMatrixScale;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            drawMaskBmp(resultCanvas);
        }
        resetMatrix();
        invalidate();
        if (isEnableUnDoState) {
            isEnableUnDoState = false;
            if (controlEnableListener != null) {
                controlEnableListener.onUnDoStateChanged(false);
            }
        }
        if (isEnableReDoState) {
            isEnableReDoState = false;
            if (controlEnableListener != null) {
                controlEnableListener.onReDoStateChanged(false);
            }
        }
        if (isEnableResetState) {
            isEnableResetState = false;
            if (controlEnableListener != null) {
                controlEnableListener.onResetStateChanged(false);
            }
        }
        if (isEnablePositionResetState) {
            isEnablePositionResetState = false;
            if (controlEnableListener != null) {
                controlEnableListener.onPositionStateChanged(false);
            }
        }
        isChanged = false;
    }

    /**
     * Sets the mode for strokes started from now on and the paint used for the live segment;
     * strokes already stored keep their own path mode.
     */
    public void setAddMode(boolean addMode) {
        isAddMode = addMode;
        if (isAddMode) {
            procMode = 1;
            sPaint.setXfermode(null);
        } else {
            sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            procMode = 2;
        }
    }

    public void setBlackAndWhiteMode(boolean flag) {
        isBlackWhiteMode = flag;
        invalidate();
    }

    public void setColorSplashImageViewOnTouchListener(ColorSplashImageViewOnTouch listener) {
        mListener = listener;
    }

    public void setControlStateListener(SplashControlStateListener listen) {
        controlEnableListener = listen;
    }

    public void setDefaultScale(float scale) {
        defMatrixScale = scale;
        accrualScale = 0f;
        matrixScale = defMatrixScale;
        resetMatrix();
        invalidate();
    }

    public void setDefaultTranslate(float x, float y) {
        orignalTranslate[0] = x;
        orignalTranslate[1] = y;
        matrixTranslate[0] = x;
        matrixTranslate[1] = y;
        resetMatrix();
    }

    public void setImageBitmap(Bitmap mBitmap, Bitmap mask) {
        srcBitmap = mBitmap;
        maskBitmap = mask;

        if (srcBitmap == null || srcBitmap.isRecycled()) {
            srcBitmap = null;
        } else {
            setupBackBmp();
            resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(resultBitmap);
            drawMaskBmp(resultCanvas);
        }
    }

    public void setMoveMode(boolean moveMode) {
        isMoveMode = moveMode;
    }

    public void setPaintBrushStyle(int type) {
        if (type == 1 || type == 3) {
            //beginBlur
            paintBrushStyle = 2;
            sPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        } else {
            paintBrushStyle = 1;
            sPaint.setMaskFilter(null);
        }
    }

    /**
     * Changes the blur only when the style differs, which relies on paintBrushStyle always
     * matching the filter now set on sPaint.
     */
    public void setPaintEdgeStyle(int mode) {
        if (paintBrushStyle == mode) {
            return;
        }
        if (mode == 1) {
            sPaint.setMaskFilter(null);
        } else if (mode == 2) {
            sPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        }
        paintBrushStyle = mode;
    }

    public void setPreviewCanvas(Canvas canvas, int width) {
        previewCanvas = canvas;
        previewBitmapWidth = width;
    }

    /**
     * Also updates the width of a stroke in progress, scaled by the current zoom as new strokes
     * are.
     */
    public void setStrokeWidth(final int width) {
        strockwidth = width;
        if (curPath != null) {
            curPath.setStrockWidth(width / currentScale);
        }
    }

    /**
     * Rebuilds zoomMatrix and clamps the total zoom to 0.5 through 10. For example, matrixScale
     * 9.5 plus accrualScale 1 gives 10.5, which is clamped to 10, with matrixScale set to 10 and
     * the accumulator cleared. It scales about the pivot, then translates, then maps the view
     * corners so onTouch can invert the transform.
     */
    public void resetMatrix(boolean isCenter, float px, float py) {
        m_transformedPoints[0] = 0;
        m_transformedPoints[1] = 0;
        m_transformedPoints[2] = getWidth();
        m_transformedPoints[3] = getHeight();
        float defScale = matrixScale + accrualScale;
        if (defScale < 0.5f) {
            defScale = 0.5f;
            matrixScale = 0.5f;
            accrualScale = 0f;
        }
        if (defScale > 10.0f) {
            defScale = 10.0f;
            matrixScale = 10.0f;
            accrualScale = 0f;
        }
        if (isCenter) {
            zoomMatrix.setScale(defScale, defScale, m_transformedPoints[2] / 2.0f, m_transformedPoints[3] / 2.0f);
        } else {
            zoomMatrix.setScale(defScale, defScale, px, py);
        }

        zoomMatrix.postTranslate(matrixTranslate[0], matrixTranslate[1]);
        zoomMatrix.mapPoints(m_transformedPoints);
        currentScale = defScale;
    }

    /**
     * Told when a finger lifts or a pan or zoom move starts (with the last stroke point in result
     * coordinates), and on each drawn move (with raw screen coordinates).
     */
    public interface ColorSplashImageViewOnTouch {
        void onColorSplashImageViewSinglePointerTouchUp(PointF point);

        void onTouchPointer(PointF point);
    }

    /**
     * Receives enable changes for the undo, redo, reset and position controls, each sent only when
     * the state flips, plus a call after each replay finishes in onDraw.
     */
    public interface SplashControlStateListener {
        void onUnDoStateChanged(boolean isEnabled);

        void onReDoStateChanged(boolean isEnabled);

        void onResetStateChanged(boolean isEnabled);

        void onPositionStateChanged(boolean isEnabled);

        void onProcessFinish();
    }
}
