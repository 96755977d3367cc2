/*
 * Stacks three children in a FrameLayout: the SplashView that paints the mask, a magnifier
 * preview, and a brush-size circle. Most public methods forward to the SplashView. The preview
 * bitmap is shared, because the SplashView draws into a Canvas over it while the ImageView shows
 * it. The touch callbacks show the magnifier while a finger is down, move it to the side away from
 * the finger and hide it on lift. The brush circle reads strokeWidth, which setStrokeWidth keeps
 * in step with the SplashView.
 */
package com.miribex.face.aicut.effect.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The manual-adjust canvas: hosts the SplashView that paints the mask, a magnifier in the top
 * corner while a finger is down, and a circle showing the brush size while it is changed.
 */
public class SplashContainerView extends FrameLayout {
    private static final int PREVIEW_DP = 100;
    private final SplashView splashView;
    private final ImageView preview;
    private final BrushCircle brushCircle;
    /**
     * Read by BrushCircle.onDraw; setStrokeWidth updates it together with the SplashView.
     */
    private int strokeWidth = 30;

    public SplashContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the preview and brush circle, added later, draw above it.
        splashView = new SplashView(context);
        addView(splashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Square magnifier side in pixels: at density 3.0 it is 300 px.
        int size = (int) (PREVIEW_DP * getResources().getDisplayMetrics().density);
        Bitmap previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        preview = new ImageView(context);
        preview.setImageBitmap(previewBitmap);
        preview.setBackgroundColor(Color.WHITE);
        preview.setVisibility(GONE);
        addView(preview, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        // The SplashView draws into this Canvas over the same bitmap the ImageView displays; that
        // is how the magnifier content gets into the preview.
        splashView.setPreviewCanvas(new Canvas(previewBitmap), size);
        splashView.setColorSplashImageViewOnTouchListener(new SplashView.ColorSplashImageViewOnTouch() {
            @Override
            public void onColorSplashImageViewSinglePointerTouchUp(PointF point) {
                preview.setVisibility(GONE);
            }

            // While a finger is down, the magnifier moves to the top right when the finger is in
            // the top-left quarter of the view, and to the top left otherwise. On a 1080x1920
            // view, a touch at (100, 100) gives END, and a touch at (900, 100) gives START.
            @Override
            public void onTouchPointer(PointF point) {
                // the magnifier moves away from the finger
                int gravity = point.x < getWidth() / 2f && point.y < getHeight() / 2f ? Gravity.END : Gravity.START;
                ((LayoutParams) preview.getLayoutParams()).gravity = Gravity.TOP | gravity;
                preview.setVisibility(VISIBLE);
                // The gravity is a layout parameter, so a new layout pass is needed for the move
                // to take effect.
                preview.requestLayout();
                preview.invalidate();
            }
        });

        brushCircle = new BrushCircle(context);
        brushCircle.setVisibility(GONE);
        // Added last so it draws above the image and the magnifier.
        addView(brushCircle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows src with its mask, fitted into the width and the given height, centred. */
    public void setSrcBitmap(Bitmap src, Bitmap mask, int containerHeight) {
        splashView.setImageBitmap(src, mask);
        if (src == null) return;
        // An explicit positive layout width is preferred because getWidth() is 0 before the first
        // layout pass.
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        // Fit scale: the smaller of the width and height ratios. For example, a 2000x1000 src in
        // width 1080 and height 1200 gives min(0.54, 1.2) = 0.54.
        float scale = Math.min((float) width / src.getWidth(), (float) containerHeight / src.getHeight());
        splashView.setDefaultTranslate(scale * (width - src.getWidth()) / 2f, scale * (containerHeight - src.getHeight()) / 2f);
        splashView.setDefaultScale(scale);
    }

    public Bitmap getResultBitmap() {
        return splashView.getResultBitmap();
    }

    public boolean isChanged() {
        return splashView.isChanged();
    }

    public void setPaintBrushStyle(int type) {
        splashView.setPaintBrushStyle(type);
    }

    public void setControlEnableListener(SplashView.SplashControlStateListener listener) {
        splashView.setControlStateListener(listener);
    }

    public void redoPaint() {
        splashView.onRedoClicked();
    }

    public void undoPaint() {
        splashView.onUndoClicked();
    }

    public void resetColorSplashPosition() {
        splashView.resetPosition();
    }

    public void resetColorSplash() {
        splashView.resetSplash();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        splashView.setStrokeWidth(width);
        // Redraws the circle at the new diameter if it is showing.
        brushCircle.invalidate();
    }

    public void showPaintBrushCircle() {
        brushCircle.setVisibility(VISIBLE);
    }

    public void hidePaintBrushCircle() {
        brushCircle.setVisibility(GONE);
    }

    public void setMoveMode(boolean moveMode) {
        splashView.setMoveMode(moveMode);
    }

    public void setAddMode(boolean addMode) {
        splashView.setAddMode(addMode);
    }

    public void setBlackAndWhiteMode(boolean flag) {
        splashView.setBlackAndWhiteMode(flag);
    }

    public void release(boolean recycle) {
        splashView.dispose(recycle);
    }

    /** The brush, drawn at the centre with the stroke width as its diameter. */
    private class BrushCircle extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BrushCircle(Context context) {
            super(context);
            paint.setColor(Color.argb(160, 255, 64, 129));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the stroke width, so a width of 30 gives a circle 30 px across at
            // the view's centre.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, strokeWidth / 2f, paint);
        }
    }
}
