/*
 * Lets the user place a masked cut-out of a source image over a playing effect video, then renders
 * the combination to a video file. setupRes builds the bitmaps and child views. While a finger is
 * down, onDraw shows a checkerboard preview of the cut-out, placed with the TouchView matrix, over
 * the video. On release, the cut-out is redrawn at that matrix into a view-sized transparent layer
 * and handed to the GPU filter. getBitmapResult records the video through a new filter holding the
 * same layer and reports progress, completion and errors on the UI thread.
 */
package com.miribex.face.aicut.effect.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.face.aicut.activity.FileConfig;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.effect.video_effect.filter.GPUImageVideoEffectTAFilter;
import com.miribex.face.aicut.effect.video_effect.helper.GPUVideoRecorder;
import com.miribex.face.aicut.effect.video_effect.render.MovieRenderer;
import com.miribex.face.aicut.effect.video_effect.ui.EffectVideoView;
import com.blankj.utilcode.util.ThreadUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoEfTAView extends EffectView {
    private static final String TAG = "VideoEfTAViewT";
    Context mContext;
    private EffectVideoView mVideoPreview;
    /**
     * Fractions used only by setupTouchView: the cut-out's longer side starts at 0.8 of the view's
     * shorter side, with its centre at these fractions of the view width and height.
     */
    float maskDefaultScaleSize = 0.8f;
    float maskInViewX = 0.5f;
    float maskInViewY = 0.5f;
    private TouchView touchView;
    /**
     * Holds the source pixels kept by the mask, in source-image coordinates; it is rebuilt before
     * each use by drawBckDisplay.
     */
    private Bitmap bitmapBckDisplay;
    private Bitmap bitmapBck;
    /**
     * View-sized layer holding the placed cut-out on transparency; it is what the filter
     * composites and what the preview and recording use.
     */
    private Bitmap bitmapVideo;
    private Bitmap bitmapTouch;
    private Bitmap bitmapBckTouch;
    String videoPath = "";
    private ImageView imageView;
    private FrameLayout progressView;
    private GPUImageVideoEffectTAFilter videoEffectFilter;

    public VideoEfTAView(Context context, int mWidth, int mHeight) {
        super(context, mWidth, mHeight);
        mContext = context;
        // View groups skip onDraw by default; without this the drag preview would never be
        // redrawn.
        setWillNotDraw(false);
    }

    @Override
    public void setupRes(EffectRes effectRes, Bitmap bitmapSrc, Bitmap bitmapMsk, Rect maskRect) {
        super.setupRes(effectRes, bitmapSrc, bitmapMsk, maskRect);
        // Order matters below: the checkerboard and the display bitmap must exist before the
        // TouchView is built, and the touch view must exist before setupVideoView, whose
        // drawVideoBmp reads its matrix.
        videoPath = effectRes.getFgPath(mContext);
        bitmapBckDisplay = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);
        setupBackBmp();
        bitmapBck = effectRes.getBgBitmap(mContext);
        bitmapVideo = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmapTouch = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        setupTouchView(bitmapSrc);
        // Applies the default position to the matrix before drawVideoBmp in setupVideoView first
        // reads it.
        touchView.postMatrix();
        setupVideoView(effectRes);
        setupMoveImageView();
        setupProgressview();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw rebuilds the drag preview from the current touch matrix, so the overlay
        // follows the finger.
        drawTouchBmp();
        imageView.setImageBitmap(bitmapTouch);
    }

    private void drawBckDisplay() {
        if (bitmapSrc == null) {
            return;
        }
        if (bitmapMsk == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmapBckDisplay);
        canvas.drawBitmap(bitmapSrc, new Matrix(), null);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmapSrc, new Matrix(), null);
        // DST_IN keeps the drawn source only where the mask has alpha, leaving the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapMsk, new Matrix(), paint);
    }

    private void drawVideoBmp() {
        Canvas canvas = new Canvas(bitmapVideo);
        // CLEAR wipes the previous placement; the colour argument has no effect in this mode.
        canvas.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (bitmapBck != null) {
            Rect src = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
        }
        //drawDisplay
        drawBckDisplay();

        // The touch matrix maps source coordinates to view coordinates, so the layer matches what
        // the user saw while dragging.
        canvas.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);
    }

    private void drawTouchBmp() {

        touchView.postMatrix();
        Canvas canvas = new Canvas(bitmapTouch);
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        //drawBack
        Rect src = new Rect(0, 0, bitmapBckTouch.getWidth(), bitmapBckTouch.getHeight());
        Rect dst = new Rect(0, 0, bitmapTouch.getWidth(), bitmapTouch.getHeight());
        canvas.drawBitmap(bitmapBckTouch, src, dst, null);
        //drawDisplay
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawBckDisplay();
        canvas.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);
    }


    private void setupTouchView(final Bitmap bitmapSrc) {


        // The default ratio maps the source's shorter side onto the view's shorter side. For
        // example, a 1080x1920 view and a 720x1280 source give w=1080, h=720 and a ratio of 1.5.
        int w = mWidth > mHeight ? mHeight : mWidth;
        int h = bitmapSrc.getWidth() > bitmapSrc.getHeight() ? bitmapSrc.getHeight() : bitmapSrc.getWidth();

        float defualtRatio = (float) w * 1f / h;
        touchView = new TouchView(this, bitmapBckDisplay,bitmapSrc) {
            @Override
            public void onActionDown() {
                super.onActionDown();
                // The checkerboard overlay covers the video for the whole gesture.
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onActionUp() {
                super.onActionUp();
                // On release the new placement is baked into the layer. Touch stays disabled and
                // the progress overlay stays up for one second while the filter picks up the
                // bitmap; then both overlays are hidden again.
                drawVideoBmp();

                touchView.setEnableTouch(false);

                videoEffectFilter.setBitmap(bitmapVideo);
                progressView.setVisibility(View.VISIBLE);
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchView.setEnableTouch(true);
                        imageView.setVisibility(View.INVISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    }
                }, 1000);

            }
        };
        Rect maskRt = this.maskRect;
        if (maskRt != null) {
            int mw = maskRt.right - maskRt.left;
            int mh = maskRt.bottom - maskRt.top;
            int maxWH = mw > mh ? mw : mh;
            // The ratio cancels out, so the scale equals 0.8*w/maxWH. With w=1080 and a 600 px
            // mask side, mr=0.833 and scale=1.44.
            float mr = maxWH * defualtRatio * 1.0f / (float) w;
            // scale so that the mask's longer side fits maskDefaultScaleSize, centered at (maskInViewX, maskInViewY)
            float scale = defualtRatio * maskDefaultScaleSize / mr;
            // Moves the mask-rect centre to the target point. For example, with a 1080 px width,
            // left=60 and mw=600: 540-86.4-432 gives 21.6.
            float defualtX = mWidth * maskInViewX - maskRt.left * scale - mw * 0.5f * scale;
            float defualtY = mHeight * maskInViewY - maskRt.top * scale - mh * 0.5f * scale;
            touchView.setupDefualtPosition(defualtX, defualtY, scale);
        } else {
            // Without a mask rect the source is placed at the origin, scaled by the default ratio.
            touchView.setupDefualtPosition(0, 0, defualtRatio);
        }
        // Limits passed to TouchView for the user's pinch scaling.
        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4.0f);
    }

    private void  setupVideoView(EffectRes effectRes) {
        drawVideoBmp();
        mVideoPreview = new EffectVideoView(mContext);
        // Online resources are read from storage and built-in ones from the app assets;
        // getBitmapResult makes the same choice.
        mVideoPreview.setVideo(videoPath, effectRes.isOnlineRes() ? MovieRenderer.VideoLocationType.SDCard : MovieRenderer.VideoLocationType.Asset);
        videoEffectFilter = new GPUImageVideoEffectTAFilter();
        videoEffectFilter.setBitmap(bitmapVideo);
        mVideoPreview.setFilter(videoEffectFilter);
        // Added first, so the preview image and the progress overlay added later sit above the
        // video.
        addView(mVideoPreview, new FrameLayout.LayoutParams(mWidth, mHeight));
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPreview != null) {
            mVideoPreview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPreview != null) {
            mVideoPreview.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPreview != null) {
            mVideoPreview.onDestroy();
            mVideoPreview = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are forwarded only after setupRes has built everything the TouchView callbacks
        // use. True is returned even before that, so the view keeps receiving the move and up
        // events of every gesture.
        if (touchView != null && videoEffectFilter != null && bitmapVideo != null) {
            touchView.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public Bitmap getPreviewBitmapResult() {
        // Returns the placed cut-out layer, not a rendered video frame.
        return bitmapVideo;
    }

    // checkerboard background shown behind the cut-out while it is moved
    private void setupBackBmp() {
        bitmapBckTouch = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapBckTouch);
        // A 28x28 grid. On a 1080x1920 view each cell is about 38.6 by 68.6 px, and cells whose
        // row and column parity differ get the darker colour.
        int count = 28;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        float w = mWidth / (float) count;
        float h = mHeight / (float) count;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                RectF rectF = new RectF(i * w, j * h, (i + 1) * w, (j + 1) * h);
                boolean choice1 = i % 2 == 0;
                boolean choice2 = j % 2 == 0;
                if (choice1 ^ choice2) {
                    paint.setColor(0xFFDBDAD7);
                } else {
                    paint.setColor(0xFFF7F8F4);
                }
                canvas.drawRect(rectF, paint);
            }
        }

    }

    private void setupMoveImageView() {
        imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmapTouch);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(INVISIBLE);
        addView(imageView, new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    private void setupProgressview() {
        progressView = new FrameLayout(mContext);
        // Being clickable, the overlay takes touches while visible, so no drag can start during
        // the one-second wait.
        progressView.setClickable(true);
        progressView.setBackgroundColor(0x55000000);
        progressView.setVisibility(View.GONE);
        AVLoadingIndicatorView avi = new AVLoadingIndicatorView(mContext);
        avi.setIndicator("BallPulseIndicator");
        avi.show();
        progressView.addView(avi, new FrameLayout.LayoutParams((int) (mWidth * 0.1), (int) (mHeight * 0.1), Gravity.CENTER));
        addView(progressView, new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    @Override
    public Bitmap getBitmapResult(final getResultProgressListener listener) {
        // outputPath is kept for getVideoSavePath, which callers read once recording has finished.
        outputPath = FileConfig.getVideoEffectSavePath(mContext);
        // The recording gets its own filter instance, loaded with the same layer bitmap as the
        // preview.
        GPUImageVideoEffectTAFilter filter = new GPUImageVideoEffectTAFilter();
        filter.setBitmap(bitmapVideo);
        try {
            final GPUVideoRecorder videoRecorder = GPUVideoRecorder.createRecorder(mContext, filter, videoPath, res.isOnlineRes() ? MovieRenderer.VideoLocationType.SDCard : MovieRenderer.VideoLocationType.Asset, outputPath, mWidth, mHeight);
            videoRecorder.setRecordingProgressListener(new GPUVideoRecorder.OnRecordingProgressListener() {
                @Override
                public void onRecordingProgress(GPUVideoRecorder recorder, final boolean finished, final int progressFrame) {
                    // Recorder callbacks are moved to the UI thread before reaching the listener.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onfinish(finished, true, null, progressFrame);
                            }
                            if (finished) {
                                // The media scan makes the finished file visible to gallery and
                                // media apps.
                                scanFileSys(outputPath, mContext);
                                // The recorder is released after the progress report marked
                                // finished, or after an error report.
                                videoRecorder.destroy();
                            }
                        }
                    });

                }

                @Override
                public void onRecordError(final Exception exception) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(exception);
                            }
                            videoRecorder.destroy();
                        }
                    });

                }

            });
            videoRecorder.startRecord();
        } catch (final IOException e) {
            e.printStackTrace();
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // A failure to create the recorder is reported as an error.
                        listener.onError(e);
                    }
                }
            });
        }


        // The result is a video file, so no bitmap is returned; callers learn of completion only
        // through the listener.
        return null;
    }

    @Override
    public String getVideoSavePath() {
        return outputPath;
    }

    /**
     * Formats the current local time as a 14-digit year-to-second string.
     */
    public static String getCurrentTimeString() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sf.format(d);
    }


    private static void scanFileSys(String path, Context mContext) {
        try {
            // The completion callback is empty; the scan runs on its own, and any exception thrown
            // here is only printed.
            MediaScannerConnection.scanFile(mContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
