/*
 * An image view that draws a bitmap through a matrix held by a TouchView and passes every touch to
 * that TouchView, so the picture can be moved and scaled. setCurBitmap or setupTouch creates the
 * TouchView with a scale that fits the bitmap inside the view and offsets that center it, both
 * computed from mWidth and mHeight. Only the three-argument constructor sets those two fields.
 * onDraw has the TouchView post its matrix and draws mBitmapSrc on top of the normal image view
 * drawing.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.miribex.face.aicut.effect.view.TouchView;
import com.miribex.face.aicut.utils.BitmapUtils;

public class MoveView extends AppCompatImageView {



     TouchView mTouchView;

     Bitmap mBitmapSrc;

    public MoveView(@NonNull Context context, int viewWidth, int viewHeight) {
        super(context);
        mWidth = viewWidth;
        mHeight = viewHeight;
    }

    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    int mWidth;
    int mHeight;

    private void drawBckDisplay(Canvas canvas) {

        if(null == mTouchView){
            return;
        }
        mTouchView.postMatrix();
        if (!BitmapUtils.checkBitmap(mBitmapSrc))
            return;
        canvas.drawBitmap(mBitmapSrc, mTouchView.getMatrix(), new Paint());
    }

    private void setupTouchView(Bitmap bmp) {
        if (!BitmapUtils.checkBitmap(bmp))
            return;
        float scale;
        // To fit inside, a view that is wider for its height than the bitmap lets the height set
        // the scale. For example, a 1000x500 view and a 400x400 bitmap give 2.0 > 1.0, so scale =
        // 500/400 = 1.25, and the scaled width of 500 leaves offsets of (1000-500)/2 = 250 on the
        // left and 0 on top.
        if (mWidth * 1.0f / mHeight > bmp.getWidth() * 1.0f / bmp.getHeight()) {
            scale = mHeight * 1.0f / bmp.getHeight();
        } else {
            scale = mWidth * 1.0f / bmp.getWidth();
        }
        // center the scaled bitmap in the view
        int scaleX = (int) (mWidth - bmp.getWidth() * scale) / 2;
        int scaleY = (int) (mHeight - bmp.getHeight() * scale) / 2;
        mTouchView = new TouchView(this, bmp, bmp);
        mTouchView.setupDefualtPosition(scaleX, scaleY, scale);
        mTouchView.setMinScaleRatio(0.3F);
        mTouchView.setMaxScaleRatio(4.0F);
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBckDisplay(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchView != null) {
            mTouchView.onTouchEvent(event);
        }

        // Returning true for every event, even with no TouchView, keeps the remaining events of
        // each gesture coming to this view.
        return true;
    }


    public void setCurBitmap( Bitmap dstBitmap) {
        this.mBitmapSrc = dstBitmap;

        setupTouch(dstBitmap);

    }

    /**
     * Builds a new TouchView for the bitmap, which resets any earlier move or zoom, and requests a
     * redraw. If checkBitmap rejects bmp, the previous TouchView stays in place.
     */
    public void setupTouch(Bitmap bmp) {
        this.mBitmapSrc = bmp;
        setupTouchView(bmp);
        if (mTouchView != null) {
            mTouchView.postMatrix();
        }
        invalidate();
    }


    /**
     * Only a bitmap that passes checkBitmap replaces the source, and the matrix is kept. No
     * invalidate is called, so the new bitmap appears on the next redraw.
     */
    public void upDateBitmap(Bitmap dstBitmap) {
        if (BitmapUtils.checkBitmap(dstBitmap)) {
            this.mBitmapSrc = dstBitmap;
        }
    }

}
