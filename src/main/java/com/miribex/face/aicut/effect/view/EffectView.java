/*
 * Base view for effects that holds the size, context, resource, source and mask bitmaps and mask
 * rectangle shared by subclasses. It offers empty hooks and null results for subclasses to
 * override. setupRes stores the inputs and falls back to a rectangle derived from the mask by
 * EffectUtils when none is given.
 */
package com.miribex.face.aicut.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.EffectUtils;

public class EffectView extends FrameLayout {

    private static final String TAG = "EffectViewT";

    public int mHeight;
    public int mWidth;
    public Context mContext;
    public EffectRes res;
    public Bitmap bitmapSrc;
    public Bitmap bitmapMsk;
    public Rect maskRect;

    protected String outputPath;

    /**
     * Height comes before width in the arguments.
     */
    public EffectView( Context context, int mHeight, int mWidth) {
        super(context);
        this.mHeight = mHeight;
        this.mWidth = mWidth;
        mContext = context;
    }

    public void setupRes(EffectRes res, Bitmap bitmapSrc,Bitmap bitmapMsk,Rect maskRect){
        this.res = res;
        this.bitmapSrc =bitmapSrc;
        this.bitmapMsk = bitmapMsk;
        if (maskRect!=null){
            this.maskRect = maskRect;
        }else
            this.maskRect = EffectUtils.getMaskRect(bitmapMsk);
    }

    /**
     * Subclasses produce the final image here and report it through the listener, while this base
     * returns null.
     */
    public Bitmap getBitmapResult(getResultProgressListener progresslistener)
    {
        return null;
    }

    /**
     * Receives a rotation and scale change from the edit handles, and does nothing here.
     */
    public void postTouchView(float dRotation, float dScale) {

    }

    public Bitmap getPreviewBitmapResult(){
        return null;
    }

    public void setVideoSavePath(String outputPath){
        this.outputPath = outputPath;
    }

    public String getVideoSavePath(){
        return "";
    }

    public interface getResultProgressListener {
        void onfinish(boolean success, boolean cancel, Bitmap bmp, int index);

        void onError(Exception e);
    }

    public void onDestroy(){

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDoubleClicked() {

    }

    public void onBtnCutClicked(){

    }


}
