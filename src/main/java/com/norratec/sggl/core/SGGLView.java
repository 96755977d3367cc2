/*
 * A drag-and-pinch editor for a scene graph drawn by an OpenGL ES 2.0 renderer. Touches on the
 * view are mapped into the local coordinates of the scene item they hit, and that item's matrix is
 * rewritten as one or two fingers move. All changes to the scene go through the renderer's
 * root-group lock. Loading, saving, effect insertion and layout refresh also take that lock, so
 * they do not race the render thread. Saving and loading run on their own threads and report back
 * through a callback.
 */
package com.norratec.sggl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import gl.SceneUpdater;

import geometry.AffineMatrix;
import geometry.Vector2;

import scene.EffectItem;
import scene.Filter;
import scene.SceneGraph;

import app.render.EffectModelList;
import app.render.FrameQueue;
import app.render.FrameRenderer;
import app.render.SaveCallback;

public class SGGLView extends GLSurfaceView {
    public static String message = "";
    public FrameRenderer renderer;
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_GESTURE = 2;
    /**
     * Defaults to drag, so touches are handled as drags unless a caller changes the mode.
     */
    public int touchMode = MODE_DRAG;
    /**
     * The selected item's matrix as it was when the current one- or two-finger gesture began; each
     * move builds a fresh delta and multiplies it onto this, rather than onto the last result, so
     * errors do not accumulate.
     */
    public AffineMatrix baseMatrix = null;
    /**
     * Inverse of the item-to-screen chain captured at gesture start; every later move maps its
     * touches through this same frozen matrix, so start and current points share one coordinate
     * space.
     */
    public AffineMatrix gestureMatrix = null;
    /**
     * Gesture start points in the selected item's local space; the second is only set by
     * two-finger gestures.
     */
    public Vector2 firstPoint = null;
    public Vector2 secondPoint = null;
    /**
     * 0 when no gesture is in progress, 1 while a one-finger drag is in progress, 2 while a pinch
     * is in progress; a change in finger count makes the next move re-capture the start state.
     */
    public int pointerState = 0;

    public SGGLView(Context context) {
        super(context);
        init(context);
    }

    //used to load from layout XML
    public SGGLView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    /**
     * The client version must be set before the renderer is attached, because GLSurfaceView
     * creates its context from it.
     */
    public final void init(final Context context){
        setEGLContextClientVersion(2);
        renderer = new FrameRenderer(context);
        setRenderer(renderer);
    }

    //1.用户拖拽事件
    @Override
    public boolean onTouchEvent(MotionEvent e){
        Log.e("SGGLView", "eventPosition："+
                "x->"+e.getX(0)+
                "，y->"+e.getY(0));
        // Only drag mode does real work; the idle and gesture branches call methods whose bodies
        // are empty.
        switch (touchMode) {
            case MODE_IDLE:
                clearGesture();
                break;

            case MODE_DRAG:{
                int pointerNum = e.getPointerCount();
                // The action is compared without masking out the pointer index, so
                // secondary-finger down and up events match none of these cases and only
                // ACTION_DOWN, ACTION_MOVE and ACTION_UP are handled.
                switch(e.getAction()){


                    case MotionEvent.ACTION_DOWN:
                    {
                        float x = e.getX(0);
                        float y = e.getY(0);
                        //表示触摸事件在屏幕访问下的点
                        //屏幕原点在左上角，所以会有一个翻转。
                        AffineMatrix matx = renderer.screenSize.getMatrix().invert();
                        Vector2 eventPosition = new Vector2();
                        // A point (x, y) is transformed as x' = a*x + d*y + g and y' = b*x + e*y +
                        // h, so g and h carry the translation; the same formula is used for every
                        // point mapping below.
                        eventPosition.x = matx.a * x + matx.d * y + matx.g;
                        eventPosition.y = matx.b * x + matx.e * y + matx.h;
                        //点击的位置
                        //找到了被点击的优先级最高的图片（众所周知是view中第一个）
                        SceneGraph root = renderer.lockRootGroup();
                        // pendingFilter becomes the item under the finger, which may be null,
                        // while currentFilter is always the first root child, not the hit item;
                        // the lock is released in finally even if hit testing throws.
                        try {
                            renderer.pendingFilter = root.hitTest(eventPosition);
                            renderer.currentFilter = root.children.size() > 0 ? root.children.get(0) : null;
                        } finally {
                            renderer.unlockRootGroup();
                        }
                    }
                    break;

                    case MotionEvent.ACTION_MOVE:{

                        // Moves that did not start on an item do nothing.
                        if (renderer.pendingFilter == null)
                        {
                            break;
                        }

                        // Exactly two fingers pinch-transform the item; exactly one drags it;
                        // three or more fingers change nothing.
                        if (pointerNum == 2) {
                            if (pointerState != 2) {  //开始双指手势
                                // Only the reference is kept; later moves assign a new matrix
                                // object to the item instead of changing this one, so the start
                                // state survives.
                                baseMatrix = renderer.pendingFilter.matrix;
                                //将屏幕坐标转换到主容器上
                                AffineMatrix screen = renderer.screenSize.getMatrix();
                                //获取选中图像所在圈层
                                Filter filter = renderer.pendingFilter;
                                Filter parent = filter.parent;
                                // Multiplying by each ancestor in turn, then by the screen matrix,
                                // yields item-to-screen; here m.multiply(n) means "apply m, then
                                // n", the order the scale-and-rotate chain below also relies on.
                                AffineMatrix m = filter.matrix;
                                AffineMatrix newMatrix;
                                //转到最上层[从下向上?]
                                while (parent != null) {
                                    newMatrix = parent.matrix;
                                    m = m.multiply(newMatrix);
                                    parent = parent.parent;
                                }
                                //屏幕坐标转换到主容器上
                                m = m.multiply(screen);
                                // The inverse maps screen pixels into the item's local space, so
                                // the fingers are compared in the coordinates the item's matrix
                                // works in.
                                m = m.invert();
                                //第一个触点到第二个触点之间划线
                                float x1, y1, x2, y2;
                                x1 = e.getX(0);
                                y1 = e.getY(0);
                                x2 = e.getX(1);
                                y2 = e.getY(1);
                                //g,h任然应该指向屏幕坐标
                                Vector2 point = new Vector2();
                                point.x = m.a * x1 + m.d * y1 + m.g;
                                point.y = m.b * x1 + m.e * y1 + m.h;
                                firstPoint = point;
                                point = new Vector2();
                                point.x = m.a * x2 + m.d * y2 + m.g;
                                point.y = m.b * x2 + m.e * y2 + m.h;
                                secondPoint = point;
                                gestureMatrix = m;  //记录当前值
                                pointerState = 2;
                            } else {
                                //开始移动该图片
                                float x1, y1, x2, y2;
                                x1 = e.getX(0);
                                y1 = e.getY(0);
                                x2 = e.getX(1);
                                y2 = e.getY(1);
                                //移动后的第一个触点与第二个触点之间划线,记录当前
                                AffineMatrix m = gestureMatrix;
                                Vector2 firstPoint1 = new Vector2();
                                Vector2 secondPoint1 = new Vector2();
                                firstPoint1.x = m.a * x1 + m.d * y1 + m.g;
                                firstPoint1.y = m.b * x1 + m.e * y1 + m.h;
                                secondPoint1.x = m.a * x2 + m.d * y2 + m.g;
                                secondPoint1.y = m.b * x2 + m.e * y2 + m.h;
                                //移动(缩小)的第一个触点与第二个触点之间划线
                                Vector2 line1 = secondPoint.subtract(firstPoint);
                                // line1 is the finger-to-finger vector at gesture start and line2
                                // the current one, both in local space.
                                Vector2 line2 = new Vector2(secondPoint1.x - firstPoint1.x,
                                        secondPoint1.y - firstPoint1.y);
                                // The scale is the ratio of the vector lengths. For example, start
                                // points (0,0),(10,0) and current points (5,0),(25,0) give lengths
                                // 10 and 20, so the scale is 2.
                                float scale = (float) (Math.sqrt(line2.x * line2.x + line2.y * line2.y)
                                        / Math.sqrt(line1.x * line1.x + line1.y * line1.y));
                                // The rotation is the change in vector angle from atan2, in
                                // radians; in the example above both angles are 0.
                                double radian1 = Math.atan2(line1.y, line1.x);
                                double radian2 = Math.atan2(line2.y, line2.x);
                                float radian = (float) (radian2 - radian1);

                                //先移动到原点 去除偏移
                                AffineMatrix m1 = AffineMatrix.translation(-firstPoint.x, -firstPoint.y);
                                //缩放
                                AffineMatrix m2 = AffineMatrix.scale(scale, scale);
                                //旋转
                                AffineMatrix m3 = AffineMatrix.rotation(radian);
                                //最后移动到手触的坐标位置
                                AffineMatrix m4 = AffineMatrix.translation(firstPoint1.x,
                                        firstPoint1.y);
                                // The delta moves the old first touch to the origin, scales,
                                // rotates, then moves it to the new first touch. In the example,
                                // (10,0) goes to (10,0), then (20,0), then (25,0), matching the
                                // new second touch.
                                m = m1.multiply(m2);
                                m = m.multiply(m3);
                                m = m.multiply(m4);
                                // The returned root is not needed; the lock only guards the matrix
                                // write against the render thread.
                                renderer.lockRootGroup();
                                //累加
                                m = m.multiply(baseMatrix);
                                // The delta is applied before the start matrix, in the item's
                                // local space.
                                renderer.pendingFilter.matrix = m;
                                renderer.unlockRootGroup();
                            }

                        }
                        //pointerNum=1
                        if (pointerNum == 1) {
                            // This branch is also taken when a pinch drops to one finger, so the
                            // drag starts again from the current matrix instead of jumping.
                            if (pointerState != 1) {
                                //创建手势
                                Log.e("SGGLView","pointerState->"+pointerState+
                                        "，x->"+e.getX(0)+
                                        "，y->"+e.getY(0));
                                // The capture below repeats the two-finger setup but records only
                                // the first touch.
                                baseMatrix = renderer.pendingFilter.matrix;
                                //将屏幕坐标转换到主容器上
                                AffineMatrix screen = renderer.screenSize.getMatrix();
                                //获取选中图像所在圈层
                                Filter filter = renderer.pendingFilter;
                                Filter parent = filter.parent;
                                AffineMatrix m = filter.matrix;
                                AffineMatrix newMatrix;
                                //转到最上层[从下向上?]
                                while (parent != null) {
                                    newMatrix = parent.matrix;
                                    m = m.multiply(newMatrix);
                                    parent = parent.parent;
                                }
                                //屏幕坐标转换到主容器上
                                m = m.multiply(screen);
                                m = m.invert();
                                float x1, y1;
                                x1 = e.getX(0);
                                y1 = e.getY(0);
                                //g,h任然应该指向屏幕坐标
                                Vector2 point = new Vector2();
                                point.x = m.a * x1 + m.d * y1 + m.g;
                                point.y = m.b * x1 + m.e * y1 + m.h;
                                firstPoint = point;
                                gestureMatrix = m;  //记录当前值
                                pointerState = 1;
                            } else {
                                //开始移动该图片
                                Log.e("SGGLView","pointerState->"+pointerState+
                                        "，x->"+e.getX(0)+
                                        "，y->"+e.getY(0));
                                float x1, y1;
                                x1 = e.getX(0);
                                y1 = e.getY(0);
                                //移动后的第一个触点与第二个触点之间划线,记录当前
                                AffineMatrix m = gestureMatrix;
                                // The drag offset is the current touch minus the start touch, in
                                // local space; for example, a start at (2,3) and a current touch
                                // at (7,3) give a translation of (5,0).
                                Vector2 firstPoint1 = new Vector2();
                                firstPoint1.x = m.a * x1 + m.d * y1 + m.g;
                                firstPoint1.y = m.b * x1 + m.e * y1 + m.h;
                                //原始的第一个触点与新的第一个触点之间划线
                                Vector2 line = new Vector2(firstPoint1.x - firstPoint.x,
                                        firstPoint1.y - firstPoint.y);
                                //新的移动(直接平移到手触的坐标位置)
                                AffineMatrix m1 = AffineMatrix.translation(line.x, line.y);
                                renderer.lockRootGroup();
                                //累加
                                m = m1.multiply(baseMatrix);
                                renderer.pendingFilter.matrix = m;//这里不要乘画布基mtx，否则会和之前创建矩阵时已经乘过画布基mtx的累加，导致向(0,0)点偏移
                                renderer.unlockRootGroup();
                            }

                        }
                        break;
                    }

                    // Clearing the gesture state makes the next move re-capture everything;
                    // gestureMatrix and pendingFilter are left as they are, and the next
                    // ACTION_DOWN hit test replaces pendingFilter.
                    case MotionEvent.ACTION_UP:{
                        baseMatrix = null;
                        firstPoint = null;
                        secondPoint = null;
                        pointerState = 0;
                        break;
                    }
                }
            }
            break;
            case MODE_GESTURE:
                resetGesture();
                break;
        }

        // Every event is consumed, which keeps the view receiving the rest of each gesture's move
        // and up events.
        return true;
    }

    public void setClearColor(int color){
        renderer.clearColor = color;
    }

    public final void clearGesture(){
    }
    public final void resetGesture(){
    }

    /**
     * Appends a looping effect to the root and places it in the scene bounds. The child is added
     * before prepare, and the inner finally removes it again if prepare or placement throws, so
     * the root keeps no half-built effect while the exception propagates. The outer finally always
     * releases the root lock.
     */
    public void addEffect(String filename,SGBlendMode blendMode) throws SGException {
        try {
            SceneGraph global = renderer.lockRootGroup();
            float[] ret = new float[16];
            Matrix.setIdentityM(ret, 0);
            Matrix.translateM(new float[16], 0, ret, 0, 0, 0, 0);
            EffectItem effect = new EffectItem();
            effect.filePath = filename;
            effect.name = filename;
            effect.loop = true;
            effect.blendMode = blendMode;
            global.children.add(effect);
            effect.parent = global;
            boolean prepared = false;
            try {
                effect.prepare(renderer);
                //由中间点计算最小左下点（即最小渲染框的位置），用于显示的在canvas中的位置(坐标系统为左上)
                effect.matrix = effect.layout.placeIn(global.sceneInfo.bounds);
                prepared = true;
            } finally {
                if (!prepared)
                    global.children.remove(effect);
            }
        } finally {
            renderer.unlockRootGroup();
        }
    }


    /**
     * Reapplies the renderer's screen updater to the root under the lock; with no updater it does
     * nothing.
     */
    public void refreshGraph(){
            try {
                SceneGraph global = renderer.lockRootGroup();
                SceneUpdater vl = renderer.screenSize;
                if(vl != null)
                    vl.apply(global);
            }finally {
                renderer.unlockRootGroup();
            }
    }
    /**
     * Runs the root's own update under the lock, skipping a null root.
     */
    public void updateLayers() {
        try {
            Filter root = renderer.lockRootGroup();
            if (root != null)
                root.update();
        } finally {
            renderer.unlockRootGroup();
        }
    }
    /**
     * Reads the root without taking the lock. SGException is thrown here without being declared,
     * so it is an unchecked exception.
     */
    public String getEffectPath(){
        SceneGraph global = renderer.getRootGroup();
        if (global == null)
            throw new SGException("SGGLView:getEffectPath() exception! [global == null]");

        // An empty effect root counts as missing, as a null root does.
        if (global.effectRoot.length() == 0 )
            throw new SGException("SGGLView:getEffectPath() exception! [globalGraph.getEffectRoot().length() == 0]");

        return  renderer.getRootGroup().effectRoot;
    }
    /**
     * No null check here, unlike getEffectPath; a null root throws NullPointerException.
     */
    public String getJosnFileName(){
        return renderer.getRootGroup().jsonFileName;
    }
    public EffectModelList getModelList(){
        return renderer.effectModels;
    }
    public FrameQueue getPlayManager(){
        return renderer.frameQueue;
    }

    /**
     * On a worker thread and under the root lock, this clears the effect models, reads a scene
     * graph from the path and prepares it with the renderer. The callback runs on that same thread
     * after the lock is released.
     */
    public void loadAsync(final String path,final SaveCallback callback){
        new Thread(){
            @Override
            public void run() {
                // The status stays false unless every step succeeds; only SGException is caught,
                // so other exceptions end the thread before the callback runs.
                boolean status = false;
                String msg = "";
                try {
                    renderer.lockRootGroup();
                    renderer.effectModels.clearModels();
                    SceneGraph store = SceneGraph.fromFile(path);
                    store.prepare(renderer);
                    status = true;
                    msg = "load success!";
                } catch (SGException e) {
                    msg =  "SGGLViewloadAsyn()" + e.toString();
                }finally {
                    renderer.unlockRootGroup();
                }
                if(callback != null)
                    callback.done(status, msg);
            }
        }.start();
    }
    /**
     * Saves the root to the path on a worker thread under the lock; any exception reports failure
     * instead of escaping. The callback is invoked without a null check on the worker thread, so a
     * caller must always pass one.
     */
    public void saveAsync(final String path,final SaveCallback callback){
        new Thread(){
            @Override
            public void run() {
                boolean saved = true;
                try {
                    SceneGraph store = renderer.lockRootGroup();
                    //没有显式设置scene,则用item集合的大小作
                    if(store.sceneInfo.bounds == null && store.children.size() > 0)
                        store.sceneInfo.bounds = store.computeBounds();

                    store.saveToFile(path);
                }catch (Exception e){
                    saved = false;
                    e.toString();
                }finally {
                    renderer.unlockRootGroup();
                }
                //catch的同时会调用callback.done()
                callback.done((Boolean) saved, saved ? "save success" : "save failed");
            }
        }.start();
    }
    public void saveFrame(final String path, Bitmap.CompressFormat format, int quality, SaveCallback callback){
        renderer.saveFrame(path,format,quality,callback);
    }

    public void onResumeRender(){
    }
    /**
     * The check takes the lock so it does not read the duration while another thread replaces it.
     */
    public boolean hasDuration(){
        try {
            SceneGraph global = renderer.lockRootGroup();
            // False when there is no root, sceneInfo is null or the duration is zero or below.
            boolean ret = (global != null && global.sceneInfo != null &&
                    global.sceneInfo.duration > 0);
            return ret;
        } finally {
            renderer.unlockRootGroup();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Flush failures are swallowed, and the base detach sits in finally, so GLSurfaceView's
        // own teardown always runs.
        try {
            renderer.flush();
        }catch (SGException e){
            e.toString();
        }finally {
            super.onDetachedFromWindow();
        }
    }

}
