/*
 * Composites a masked cutout of a source photo over a resource background into a full-view bitmap,
 * and feeds that bitmap as the second input of a GPU filter applied to a resource video playing in
 * a child view. setupRes builds the bitmaps, the TouchView that holds the cutout's transform, the
 * video player and two overlays, in an order where each step depends on the one before. While the
 * user drags, a stretched ImageView above the video shows the composite, redrawn on every onDraw.
 * On release the composite is rebuilt and pushed to the preview filter. getBitmapResult renders
 * the same filter over the video into a file and reports progress through a listener.
 */
package com.miribex.face.aicut.effect.view;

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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.face.aicut.activity.FileConfig;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.effect.video_effect.filter.GPUImageVideoEffectFilter;
import com.miribex.face.aicut.effect.video_effect.helper.GPUVideoRecorder;
import com.miribex.face.aicut.effect.video_effect.render.MovieRenderer;
import com.miribex.face.aicut.effect.video_effect.ui.EffectVideoView;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class VideoEfView extends EffectView {

    private EffectVideoView mVideoPreview;
    private TouchView touchView;

    private ImageView imageView;
    private FrameLayout progressView;
    /**
     * bitmapBckDisplay is the masked cutout at source size, bitmapBck the resource background,
     * bitmapVideo the composite given to the filter, and bitmapTouch the same composite shown
     * during dragging.
     */
    private Bitmap bitmapVideo, bitmapTouch, bitmapBckDisplay, bitmapBck;


    private GPUImageVideoEffectFilter videoEffectFilter;

    private static final String TAG = "VideoEfViewT";



    Context mContext;


    /**
     * Stays empty until setupRes reads the foreground video path from the resource.
     */
    String videoPath = "";

    public VideoEfView(Context context, int w, int h) {
        super(context, w, h);
        mContext=context;
        // A view group skips onDraw unless this is cleared, and onDraw is where the drag preview
        // is refreshed.
        setWillNotDraw(false);
    }

    /**
     * Rebuilds the cutout by drawing the source and then the mask with DST_IN, which keeps the
     * source pixels only where the mask has alpha; it does nothing if any of the three bitmaps
     * fails the check.
     */
    private void drawBckDisplay() {
        if (!BitmapUtils.checkBitmap(bitmapBckDisplay))
            return;
        if (!BitmapUtils.checkBitmap(bitmapSrc))
            return;
        if (!BitmapUtils.checkBitmap(bitmapMsk))
            return;

        Canvas cBck = new Canvas(bitmapBckDisplay);
        Paint paint = new Paint();

        Bitmap bitmap = bitmapSrc;
        cBck.drawBitmap(bitmap, new Matrix(), null);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cBck.drawBitmap(bitmapSrc, new Matrix(), null);
        cBck.drawBitmap(bitmapMsk, new Matrix(), paint);
    }


    private void drawVideoBmp() {
        Canvas cTouch = new Canvas(bitmapVideo);
        // CLEAR mode ignores the colour, so this wipes the bitmap to transparent before the layers
        // are drawn.
        cTouch.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);
        cTouch.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // back
        if (null != bitmapBck) {
            Rect srcRect = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
            Rect dstRect = new Rect(0, 0, bitmapVideo.getWidth(), bitmapVideo.getHeight());
            // The background is stretched to fill the whole bitmap, whatever its own aspect ratio.
            cTouch.drawBitmap(bitmapBck, srcRect, dstRect, null);
        }
        // fg
        drawBckDisplay();

        // The cutout is placed with the TouchView's current matrix, so this output follows the
        // user's drag and zoom.
        cTouch.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);
    }

    /**
     * Same layering as drawVideoBmp but into bitmapTouch, and it first applies the pending matrix;
     * it returns early until setupRes has created every bitmap it uses.
     */
    private void drawTouchBmp() {
        if (touchView == null)
            return;
        if (!BitmapUtils.checkBitmap(bitmapTouch))
            return;
        if (!BitmapUtils.checkBitmap(bitmapBck))
            return;
        if (!BitmapUtils.checkBitmap(bitmapVideo))
            return;
        if (!BitmapUtils.checkBitmap(bitmapBckDisplay))
            return;

        touchView.postMatrix();

        Canvas cTouch = new Canvas(bitmapTouch);
        cTouch.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        cTouch.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // back
        {
            Rect srcRect = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
            Rect dstRect = new Rect(0, 0, bitmapVideo.getWidth(), bitmapVideo.getHeight());

            cTouch.drawBitmap(bitmapBck, srcRect, dstRect, null);

        }
        // fg
        drawBckDisplay();

        cTouch.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);
    }

    @Override
    public Bitmap getPreviewBitmapResult() {
        // The still composite, not a video frame.
        return bitmapVideo;
    }

    @Override
    public void onDestroy() {
        // Releases the player and drops the ImageView's bitmap reference after the base class has
        // cleaned up.
        super.onDestroy();
        if (mVideoPreview!=null) {
            mVideoPreview.onDestroy();
            mVideoPreview=null;
        }

        if (null!=imageView){
            imageView.setImageBitmap(null);
            imageView=null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every invalidate, so the drag preview tracks the TouchView without a separate
        // redraw path.
        drawTouchBmp();
        if (null != imageView) {
            imageView.setImageBitmap(bitmapTouch);
        }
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
    public String getVideoSavePath() {
        return outputPath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are forwarded only once setupRes has created the TouchView, the filter and the
        // composite.
        if (touchView != null
                && videoEffectFilter != null
                && bitmapVideo != null) {
            touchView.onTouchEvent(event);
        }

        // Every event is consumed, even before setup, so no gesture passes to views behind this
        // one.
        return true;
    }

    /**
     * Asks the media scanner to index the saved video; the completion callback is empty and any
     * exception is only printed.
     */
    private static void scanFileSys(final String path, Context context) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMoveImageView() {
        imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmapTouch);
        // bitmapTouch is mWidth by mHeight and so is the layout, so FIT_XY draws it one to one.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Hidden until a drag starts, so the video preview shows through.
        imageView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(mWidth, mHeight);

        addView(imageView, layoutParam);
    }

    private void setupProgressview() {
        progressView = new FrameLayout(mContext);
        // Being clickable lets the overlay swallow taps while the composite is being reapplied.
        progressView.setClickable(true);
        progressView.setBackgroundColor(0X55000000);
        progressView.setVisibility(View.GONE);


        AVLoadingIndicatorView aVLoadingIndicatorView = new AVLoadingIndicatorView(mContext);
        aVLoadingIndicatorView.setIndicator("BallPulseIndicator");
        aVLoadingIndicatorView.show();

        //progressbar add to frame
        progressView.addView(aVLoadingIndicatorView, new FrameLayout.LayoutParams((int) (mWidth * 0.1), (int) (mHeight * 0.1), Gravity.CENTER));

        addView(progressView, new FrameLayout.LayoutParams(mWidth, mHeight));
    }


    @Override
    public void setupRes(EffectRes res, Bitmap srcBitmap, Bitmap mskBitmap, Rect srcRect) {
        super.setupRes(res, srcBitmap, mskBitmap, srcRect);

        videoPath = res.getFgPath(mContext);

        // Must exist before setupTouchView, because the TouchView is built with this bitmap.
        bitmapBckDisplay = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmapBck = res.getBgBitmap(mContext);
        bitmapVideo = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmapTouch = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        // The TouchView and its matrix must be set before setupVideoView, whose first step draws
        // the composite with that matrix.
        setupTouchView(srcBitmap);
        touchView.postMatrix();
        setupVideoView(res);
        // Children are added as video, then ImageView, then progress overlay, so each later one
        // draws above the earlier ones.
        setupMoveImageView();
        setupProgressview();
        invalidate();

    }

    /**
     * The mask's longer side is scaled to this fraction of the view's shorter side, and its centre
     * is put at these fractions of the view width and height.
     */
    float maskDefaultScaleSize=0.8f;
    float maskInViewX=0.5f;
    float maskInViewY=0.45f;
    private void setupTouchView(Bitmap bitmap) {

        int contain_w = mWidth, contain_h = mHeight;

        {
            // Both the container and the picture are reduced to their shorter side.
            contain_w = contain_w > contain_h ? contain_h : contain_w;
            int pic_w = bitmap.getWidth(), pic_h = bitmap.getHeight();
            pic_w = pic_w > pic_h ? pic_h : pic_w;


            // Scale that fits the picture's shorter side to the view's shorter side, e.g. 1080 /
            // 720 = 1.5.
            float scalePic2Con = contain_w * 1.0f / pic_w;

            touchView = new TouchView(this, bitmapBckDisplay, bitmap) {
                @Override
                public void onActionDown() {
                    super.onActionDown();
                    // Shows the live composite above the video for the whole drag.
                    imageView.setVisibility(VISIBLE);
                }

                @Override
                public void onActionUp() {
                    super.onActionUp();
                    // On release the composite is rebuilt, touch is locked and the new bitmap is
                    // pushed to the preview filter behind the progress overlay.
                    drawVideoBmp();
                    touchView.setEnableTouch(false);
                    videoEffectFilter.setBitmap(bitmapVideo);
                    progressView.setVisibility(VISIBLE);
                    // After one second touch is allowed again and both overlays are hidden; the
                    // null checks cover a view destroyed in between.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchView.setEnableTouch(true);
                            if (imageView != null) {
                                imageView.setVisibility(INVISIBLE);
                            }
                            if (progressView != null)
                                progressView.setVisibility(INVISIBLE);
                        }
                    }, 1000);

                }
            };
            if (maskRect!=null){
                float maskW = maskRect.right - maskRect.left;
                float maskH = maskRect.bottom - maskRect.top;
                // This reduces to max(maskW, maskH) / pic_w, so picScale below equals 0.8 *
                // contain_w / max(maskW, maskH); a 200x400 mask in a 1080-wide view gives 0.8 *
                // 1080 / 400 = 2.16.
                float pic_image_mask = (maskW>maskH?maskW:maskH)*scalePic2Con/contain_w;
                float picScale = ( maskDefaultScaleSize *scalePic2Con)/pic_image_mask;

                // Places the scaled mask centre at the target point: with left 100, maskW 200 and
                // scale 2.16, x = 540 - 216 - 216 = 108, and the centre lands at 108 + 200 * 2.16
                // = 540.
                float x = mWidth * maskInViewX -maskRect.left*picScale - maskW * 0.5f * picScale;
                float y =  mHeight*maskInViewY  -maskRect.top*picScale- maskH * 0.5f * picScale;
                touchView.setupDefualtPosition(x, y, picScale);
            }else
            touchView.setupDefualtPosition(0f, 0f, scalePic2Con);
            touchView.setMinScaleRatio(0.3f);
            touchView.setMaxScaleRatio(4.0f);
        }
    }

    private void setupVideoView(EffectRes res) {
        drawVideoBmp();
        //播放器
        mVideoPreview = new EffectVideoView(mContext);
        // Offline resources are read from the app assets and online ones from storage.
        mVideoPreview.setVideo(videoPath, !res.isOnlineRes() ? MovieRenderer.VideoLocationType.Asset : MovieRenderer.VideoLocationType.SDCard);
        videoEffectFilter = new GPUImageVideoEffectFilter();
        // The composite becomes the filter's second input, combined with each video frame.
        videoEffectFilter.setBitmap(bitmapVideo);
        mVideoPreview.setFilter(videoEffectFilter);
        addView(mVideoPreview, new FrameLayout.LayoutParams(mWidth, mHeight));

    }

    @Override
    public Bitmap getBitmapResult(getResultProgressListener listener) {
        //videoView
        outputPath = FileConfig.getVideoEffectSavePath(mContext);

        // A separate filter instance is used for recording, so the preview filter keeps running
        // untouched.
        GPUImageTwoInputFilter gpuImageFilter = new GPUImageVideoEffectFilter();
        ((GPUImageVideoEffectFilter)gpuImageFilter).setBitmap(bitmapVideo);
        try {
            // Uses the same asset-or-storage choice as the preview, and the output frame size
            // equals the view size.
            GPUVideoRecorder recorder = GPUVideoRecorder.createRecorder(mContext, gpuImageFilter, videoPath, res.isOnlineRes()?MovieRenderer.VideoLocationType.SDCard:MovieRenderer.VideoLocationType.Asset, outputPath, mWidth, mHeight) ;
            recorder.setRecordingProgressListener(new GPUVideoRecorder.OnRecordingProgressListener() {
                @Override
                public void onRecordingProgress(GPUVideoRecorder recorder1, final boolean finish, final int progress) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress arrives on a recorder thread and is moved to the UI thread
                            // before the listener is called.
                            listener.onfinish(finish, true, null, progress);

                            // Only on completion is the file scanned into the media store and the
                            // recorder released.
                            if (finish){
                                scanFileSys(outputPath, mContext);
                                recorder.destroy();
                            }
                        }
                    });
                }

                @Override
                public void onRecordError(final Exception exception) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null!=listener)
                                listener.onError(exception);
                            recorder.destroy();
                        }
                    });
                }
            });
            recorder.startRecord();
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null!=listener)
                        listener.onError(e);
                }
            });
        }
        // No bitmap is produced; the caller learns the outcome through the listener and reads the
        // file from getVideoSavePath.
        return null;
    }


}
