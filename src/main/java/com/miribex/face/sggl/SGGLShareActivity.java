/*
 * Shows the finished result of an edit and lets the user share it, in either photo or video mode
 * as chosen by the launching intent. Photo mode decodes a saved image from a path extra and sets
 * up the preview and share buttons at once. Video mode first renders an effect description to an
 * MP4 through the exporter and shows its progress, then switches to a thumbnail preview one second
 * after a successful export. Share taps either hand the image Uri to the share helper or get a
 * content Uri for the video and send it in an ACTION_SEND intent. Nearly every handler branches on
 * mIsShareVideo, back and home are held by mIsVideoSaveDone, and mShareBmp feeds both the small
 * preview and the lazily computed zoom animation.
 */
package com.miribex.face.sggl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import config.SharePackages;

import com.miribex.face.sggl.rate.ArtRateAgent;
import com.miribex.face.sggl.share.ShareToApp;
import com.miribex.face.sggl.utils.ArtEventUtils;
import com.miribex.face.sggl.utils.FlurryEventUtils;
import com.miribex.face.sggl.utils.PathAndUriTransform;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.sggl.view.PowerDialogController;
import com.miribex.face.sggl.view.SaveProgressView;

import util.DisplayUtil;

import app.render.Mp4Exporter;
import app.render.SaveCallback;

import share.ShareInfo;

import app.market.StoreLauncher;

import java.io.File;

public class SGGLShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra keys the caller must fill in video mode: the effect description to render and the file
     * the MP4 is written to, which is also the file later previewed and shared.
     */
    public static final String IN_EFFECT_NEW_JSON_PATH = "effect_path";
    public static final String OUT_PUT_FILE = "out_path";

    private ImageView mShareBmpPreview;
    private TextView mSavedTxt;
    private ImageView mBigBmpPreview;
    private View mTouchMaskView;
    private ImageView pre_icon_showbig;
    private TextView mTvSavePath;
    private String mVideoSavePath;
    String mEffectJsonPathForSave;
    Mp4Exporter mSGEffectToMp4;

    /**
     * Created with the activity on the main thread, so the delayed preview switch after a
     * successful export runs there.
     */
    Handler mHander = new Handler();
    /**
     * Read from the "key_share_video" extra and never changed afterwards, so the mode is fixed for
     * the life of the screen.
     */
    private boolean mIsShareVideo = false;
    /**
     * Set to true only inside the delayed runnable after a successful export, so back and home
     * still ask for confirmation during that one-second wait.
     */
    private boolean mIsVideoSaveDone = false;
    private String mShareBmpPath;
    /**
     * Content Uri from the first successful media scan, cached so that later preview taps start
     * playback without scanning again.
     */
    private Uri saveUri;

    /**
     * Blocks a second background scan while one is in flight; repeat taps during that time are
     * dropped rather than queued.
     */
    private boolean isScanRunning;

    private PowerDialogController mPowerDialogContoraller = new PowerDialogController();

    /**
     * Zoom factor and pivot are computed together on the first zoom and then reused; a null mPivot
     * means they have not been computed yet.
     */
    private float mScaleRatio;
    private float[] mPivot;

    /**
     * Result code the caller receives on every exit path that sets a result, whether the share
     * succeeded or failed.
     */
    private static final int SHARE_RESULT = 1;

    private Bitmap mShareBmp;

    SaveProgressView mSaveProgressView;

    /**
     * Photo mode never creates the exporter, so that branch simply closes with SHARE_RESULT; in
     * video mode an unfinished export asks for confirmation, and a finished one closes directly.
     */
    private void backImpl() {
        if (mSGEffectToMp4 == null) {
            setResult(SHARE_RESULT);
            finish();
        }
        if (mIsShareVideo && !mIsVideoSaveDone) {
            backOrHomeDialogForVideo(false);
        } else {
            setResult(SHARE_RESULT);
            finish();
        }
    }

    /**
     * Same check as backImpl, but a finished or photo-mode session goes through backToHome instead
     * of finishing with a result.
     */
    private void homeImpl() {
        if (mSGEffectToMp4 == null) {
            finish();
        }
        if (mIsShareVideo && !mIsVideoSaveDone) {
            backOrHomeDialogForVideo(true);
        } else {
            backToHome();
        }
    }

    /**
     * The positive button cancels the running export before finishing when leaving by back, while
     * the home path only calls backToHome. The negative button and the back key do nothing in
     * these callbacks, so the export keeps running.
     */
    private void backOrHomeDialogForVideo(final boolean isHomeClick) {
        if (mPowerDialogContoraller == null)
            return;
        if (mSGEffectToMp4 != null && !mIsVideoSaveDone) { //视频没有保存完成，返回时提示
            mPowerDialogContoraller.showSaveBackDialog(SGGLShareActivity.this, new PowerDialogController.OnDialogBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    if (isHomeClick) {
                        backToHome();
                    } else {
                        cancelSaveVideo();
                        setResult(SHARE_RESULT);
                        finish();
                    }
                }

                @Override
                public void negativeBtnCilck() {
                }

                @Override
                public void onKeyBack() {

                }
            });
        }
    }

    /**
     * Only records SHARE_RESULT; it does not finish the activity.
     */
    public void backToHome() {
        setResult(SHARE_RESULT);
    }


    private void cancelSaveVideo() {
        if (mSGEffectToMp4 != null) {
            mSGEffectToMp4.cancel();
        }
    }

    /**
     * Reached from a failed export callback and from an exception thrown while starting the
     * export; in both cases the screen closes after the toast.
     */
    private void saveToMp4Fail() {
        ToastUtil.showCenterToast(getApplicationContext(), "Video saving failed, please try again");
        setResult(SHARE_RESULT);
        finish();
    }


    /**
     * Decodes only when no live bitmap is already held. A missing or undecodable file leaves
     * mShareBmp null, which onCreate turns into an error toast and finish.
     */
    private void showPhotoPreview(Intent intent) {
        intent.getStringExtra("keyShareBmp");
        mShareBmpPath = intent.getStringExtra("keyShareBmpPath");
        if (mShareBmp == null || mShareBmp.isRecycled()) {
            try {
                mShareBmp = BitmapFactory.decodeFile(mShareBmpPath);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Share buttons get their listener only here, which runs once saving is done: at once for
     * photos, after the export for video. Taps made before that do nothing.
     */
    private void setShareOthersListener() {
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);
        findViewById(R.id.btn_share_snapchat).setOnClickListener(this);
        findViewById(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share_tiktok).setOnClickListener(this);
    }

    /**
     * The order of steps matters: the layout must be set before any findViewById. Video mode
     * starts the export before initView, and photo mode returns before initView when the bitmap is
     * missing, because isBitmapRecycled has already finished the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.art_activity_share_2);

        Intent intent = getIntent();
        showNativeAd();
        try {
            if (intent != null) {
                mIsShareVideo = intent.getBooleanExtra("key_share_video", false);

                Bundle intentBundle = intent.getExtras();
                mEffectJsonPathForSave = intentBundle.getString(IN_EFFECT_NEW_JSON_PATH);
                mVideoSavePath = intentBundle.getString(OUT_PUT_FILE);

                if (mIsShareVideo) {
                    mSaveProgressView = findViewById(R.id.save_gif);
                    showVideoSaveGifAndSave();// 开始显示保存过程
                } else {
                    showPhotoPreview(intent);
                    if (isBitmapRecycled(mShareBmp)) {
                        return;
                    }
                }
            }

            initView();
            ArtEventUtils.fireBaseEvent("share_share");
            ArtRateAgent.showRateDialog(SGGLShareActivity.this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Progress stays visible until hideGifAndShowVideoPreview closes it after a successful export.
     */
    private void showVideoSaveGifAndSave() {
        mSaveProgressView.setVisibility(View.VISIBLE);

        startStaveToMp4();
    }


    /**
     * Returns true after already showing the toast and finishing, so the caller must stop setting
     * up the screen.
     */
    private boolean isBitmapRecycled(Bitmap mShareBmp) {
        if (mShareBmp == null || mShareBmp.isRecycled()) {
            Toast.makeText(SGGLShareActivity.this, "Sorry,share error!", Toast.LENGTH_SHORT).show();
            setResult(SHARE_RESULT);
            finish();
            return true;
        }
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Back and home are wired in both modes right away, so they work while the export is still
        // running.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);

        mSavedTxt = findViewById(R.id.txt_saved);
        mBigBmpPreview = findViewById(R.id.iv_share_big_bmp_preview);
        mTouchMaskView = findViewById(R.id.touch_event_mask_view);

        pre_icon_showbig = (ImageView) findViewById(R.id.pre_icon_showbig);
        mShareBmpPreview = findViewById(R.id.bmp_preview);
        mTvSavePath = findViewById(R.id.txt_save_path);

        // In video mode the magnifier icon is hidden until the export finishes and
        // hideGifAndShowVideoPreview shows it; the preview, saved label and share listeners are
        // also deferred to that point.
        if (mIsShareVideo) {
            pre_icon_showbig.setVisibility(View.GONE);
            pre_icon_showbig.setImageResource(R.drawable.art_icon_share_glass1);
            findViewById(R.id.btn_share_tiktok).setVisibility(View.VISIBLE);

        } else {
            pre_icon_showbig.setImageResource(R.drawable.art_icon_share_glass);
            findViewById(R.id.btn_share_tiktok).setVisibility(View.GONE);
            doSaveDoneAction(mShareBmpPreview, mSavedTxt);
        }
    }

    /**
     * Final setup step shared by both modes once a file exists on disk: wire the share buttons,
     * fill the preview and show the saved label.
     */
    private void doSaveDoneAction(ImageView shareBmpPreview, TextView savedTxt) {
        setShareOthersListener();

        initPreviewFor(shareBmpPreview);
        savedTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread one second after a successful export. If no frame can be read,
     * mShareBmp stays null: initPreviewFor then skips the preview, but the share buttons are still
     * wired.
     */
    private void hideGifAndShowVideoPreview() {
        mSaveProgressView.close();
        pre_icon_showbig.setVisibility(View.VISIBLE);

        mShareBmp = getVideoThumbnail(mVideoSavePath);

        doSaveDoneAction(mShareBmpPreview, mSavedTxt);
    }

    /**
     * Preview and mask clicks are registered only when a usable bitmap exists, which keeps the
     * zoom code from running without one; the path label shows the video or the image file
     * depending on the mode.
     */
    private void initPreviewFor(ImageView shareBmpPreview) {
        if (mShareBmp == null || mShareBmp.isRecycled()) return;

        mTouchMaskView.setOnClickListener(this);

        shareBmpPreview.setImageBitmap(mShareBmp);
        shareBmpPreview.setOnClickListener(this);

        if (mIsShareVideo) {
            mTvSavePath.setText("Save To:" + mVideoSavePath);
        } else {
            mTvSavePath.setText("Save To:" + mShareBmpPath);
        }

    }

    /**
     * Returns a frame chosen by the retriever, or null if the source cannot be opened or decoded.
     * The retriever is released on every path, including failures.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void showNativeAd() {
    }

    public void loadBaseIntAd() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an active-user analytics event on every resume, not just the first.
        FlurryEventUtils.logActiveUser(SGGLShareActivity.this, "Main_Video_Cut", "ai_share");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops any export still running when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSGEffectToMp4 != null) {
            mSGEffectToMp4.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the enlarged preview is showing, back only shrinks it and does not leave the
        // screen.
        if (mBigBmpPreview.getVisibility() == View.VISIBLE) {
            performZoomInAnim();
            return;
        }
        backImpl();

    }


    /**
     * Fades the given view from fully transparent to opaque over 500 ms.
     */
    private void startAlphaAnim(View mSavedTxt) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mSavedTxt,
                "alpha", new float[]{0.0f, 1.0f});
        alphaAnim.setDuration(500);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue();
            }
        });
        alphaAnim.start();
    }


    /**
     * Every click on this screen lands here. Each share button fires its analytics event first,
     * and then mIsShareVideo decides between the video-sharing path and the image helper, which
     * receives a Uri built from the saved image path.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            ArtEventUtils.fireBaseEvent("share_back");
            onBackPressed();
        } else if (viewId == R.id.btn_back_home) {
            ArtEventUtils.fireBaseEvent("share_home");
            homeImpl();
        } else if (viewId == R.id.btn_share_instagram) {
            if (mIsShareVideo) {
                ArtEventUtils.fireBaseEvent("share_instagram_video");
                shareVideo(SharePackages.INSTAGRAM);
            } else {
                ArtEventUtils.fireBaseEvent("share_instagram_image");
                ShareToApp.shareImageFromUri(this, SharePackages.INSTAGRAM, "shareig", "#PicsCut",
                        PathAndUriTransform.toUri(this, mShareBmpPath));
            }
        } else if (viewId == R.id.btn_share_facebook) {
            if (mIsShareVideo) {
                ArtEventUtils.fireBaseEvent("share_facebook_video");
                shareVideo(SharePackages.FACEBOOK);
            } else {
                ArtEventUtils.fireBaseEvent("share_facebook_image");
                ShareToApp.shareImageFromUri(this, SharePackages.FACEBOOK, "sharefb", "#PicsCut",
                        PathAndUriTransform.toUri(this, mShareBmpPath));
            }
        } else if (viewId == R.id.btn_share_more) {
            // The video must already exist on disk. The null package with isShareOthers set leaves
            // the send intent open to any app that can take it, instead of one named app.
            if (mIsShareVideo) {
                ArtEventUtils.fireBaseEvent("share_more_video");
                if (mVideoSavePath == null) {
                    return;
                }
                File videoFile = new File(mVideoSavePath);
                if (videoFile == null || !videoFile.exists()) {
                    return;
                }
                shareVideo(null, true);
            } else {
                ArtEventUtils.fireBaseEvent("share_more_image");
                ShareToApp.shareImageFromUri(this, null, "share", "", PathAndUriTransform.toUri(this, mShareBmpPath));
            }
        } else if (viewId == R.id.bmp_preview) {
            // In video mode, tapping the preview plays the file through a Uri from the media scan.
            // In photo mode it enlarges the preview over the screen.
            if (mIsShareVideo) {
                File videoFile = new File(mVideoSavePath);
                if (videoFile == null || !videoFile.exists()) {
                    return;
                }
                scanFile(new Callback() {
                    @Override
                    public void onDo(Uri uri) {
                        startPlayVideo(uri);
                    }
                });
            } else {
                performZoomOutAnim();
            }
        } else if (viewId == R.id.touch_event_mask_view) {
            performZoomInAnim();
        } else if (viewId == R.id.btn_share_snapchat) {
            if (mIsShareVideo) {
                ArtEventUtils.fireBaseEvent("share_snapchat_video");
                shareVideo("com.snapchat.android");
            } else {
                ArtEventUtils.fireBaseEvent("share_snapchat_image");
                ShareToApp.shareImageFromUri(this, "com.snapchat.android", "share to snapchat", "#PicsCut",
                        PathAndUriTransform.toUri(this, mShareBmpPath));
            }
        } else if (viewId == R.id.btn_share_twitter) {
            if (mIsShareVideo) {
                ArtEventUtils.fireBaseEvent("share_twitter_video");
                shareVideo(SharePackages.TWITTER);
            } else {
                ArtEventUtils.fireBaseEvent("share_twitter_image");
                ShareToApp.shareImageFromUri(this, SharePackages.TWITTER, "shareTwitter", "#PicsCut",
                        PathAndUriTransform.toUri(this, mShareBmpPath));
            }
        } else if (viewId == R.id.btn_share_tiktok) {
            ArtEventUtils.fireBaseEvent("share_tiktok_video");
            shareVideo("com.zhiliaoapp.musically");
        }

    }

    /**
     * Reverses performZoomOutAnim: it hides the mask and big view, then animates from the enlarged
     * scale back to 1 around the same pivot over 300 ms.
     */
    private void performZoomInAnim() {
        mTouchMaskView.setVisibility(View.GONE);
        mBigBmpPreview.setVisibility(View.INVISIBLE);
        if (mPivot == null) {
            computeScaleRatioAndPivot();
        }
        Animation scaleAnimation = new ScaleAnimation(mScaleRatio, 1.0f, mScaleRatio, 1.0f, mPivot[0], mPivot[1]);
        scaleAnimation.setDuration(300);
        mBigBmpPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * The mask is shown to catch the next tap, which shrinks the preview again. setFillAfter keeps
     * the enlarged scale after the 300 ms animation ends.
     */
    private void performZoomOutAnim() {
        mTouchMaskView.setVisibility(View.VISIBLE);
        mBigBmpPreview.setVisibility(View.VISIBLE);
        if (mPivot == null) {
            computeScaleRatioAndPivot();
        }

        Animation scaleAnimation = new ScaleAnimation(1.0f, mScaleRatio, 1.0f, mScaleRatio, mPivot[0], mPivot[1]);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        mBigBmpPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * First sizes the big preview to the bitmap's aspect ratio at its current width. Then it picks
     * the largest scale that still fits the screen and the offset that centres the scaled view.
     * Example: a 1000x500 bitmap in a 540-wide view gives a height of 270; on a 1080x1920 screen
     * the ratio is min(2, 7.11) = 2, pivotX = 0 and pivotY = (1920-540)/2 = 690.
     */
    private void computeScaleRatioAndPivot() {
        if (mShareBmp == null || mShareBmp.isRecycled()) return;

        int bmpPreviewWidth = mBigBmpPreview.getWidth();
        int bmpPreviewHeight = (int) (mShareBmp.getHeight() * 1.0f / mShareBmp.getWidth() * bmpPreviewWidth);

        ViewGroup.LayoutParams lp = mBigBmpPreview.getLayoutParams();
        lp.height = bmpPreviewHeight;
        mBigBmpPreview.setLayoutParams(lp);

        mBigBmpPreview.setImageBitmap(mShareBmp);


        float devWidth = DisplayUtil.getScreenWidth(this);
        float devHeight = DisplayUtil.getScreenHeight(this);

        // 这样宽高比例和屏幕比例相同，保证放大时充满屏幕
        mScaleRatio = Math.min(devWidth / mBigBmpPreview.getWidth(), devHeight / bmpPreviewHeight);

        float pivotX = devWidth - mScaleRatio * mBigBmpPreview.getWidth();
        pivotX = Math.round(0.5f * pivotX);
        float pivotY = devHeight - mScaleRatio * bmpPreviewHeight;
        pivotY = Math.round(0.5f * pivotY);

        // The centring target is in screen coordinates, but ScaleAnimation pivots are in view
        // coordinates, so the view's screen position is subtracted. Example: a view at y=300 turns
        // 690 into 390.
        int[] locations = new int[2];
        mBigBmpPreview.getLocationOnScreen(locations);
        pivotX -= locations[0];
        pivotY -= locations[1];

        float[] startPos = {0, 0};
        float[] endPos = {pivotX, pivotY};

        mPivot = getScalePivot(startPos, endPos, mScaleRatio);
    }

    /**
     * Finds the fixed point p for which scaling by s moves startPos to endPos: p + s(start - p) =
     * end, so p = (end - s*start)/(1 - s). Example: start (0,0), end (0,390), s=2 gives p =
     * (0,-390). A scale of 1 has no such point, which is why that case is special-cased and the
     * division by zero is avoided.
     */
    private float[] getScalePivot(float[] startPos, float[] endPos, float scaleRatio) {
        float[] pivot = new float[2];
        if (scaleRatio != 1.0F) {
            pivot[0] = (float) ((endPos[0] - startPos[0] * scaleRatio) / (1.0F - scaleRatio));
            pivot[1] = (float) ((endPos[1] - startPos[1] * scaleRatio) / (1.0F + -scaleRatio));
        } else {
            pivot[0] = 0.0F;
            pivot[1] = 0.0F;
        }

        return pivot;
    }


    /**
     * Receives the scanned content Uri on the main thread.
     */
    public interface Callback {
        public void onDo(Uri uri);
    }

    /**
     * A cached Uri is used at once. Otherwise one scan is started from a new thread, and its
     * result is posted to the main thread and cached. A null result caches nothing and clears the
     * running flag, so the next tap tries again.
     */
    private void scanFile(final Callback callback) {
        if (saveUri != null) {
            callback.onDo(saveUri);
        } else {
            if (isScanRunning)
                return;
            isScanRunning = true;
            new Thread(() -> {
                try {
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{mVideoSavePath},
                            null,
                            (path, uri) -> {
                                if (uri != null) {
                                    if (callback != null)
                                        runOnUiThread(() -> callback.onDo(uri));
                                    saveUri = uri;
                                }
                                isScanRunning = false;
                            });
                } catch (Exception e) {
                    saveUri = null;
                    isScanRunning = false;
                }
            }).start();
        }
    }

    /**
     * Opens the video in any viewer that accepts the video MIME type; if no app can handle it, the
     * exception is caught and nothing is shown.
     */
    private void startPlayVideo(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shares to one named app; a null or empty package makes the two-argument overload return
     * without sharing.
     */
    private void shareVideo(String shareAppPackage) {
        shareVideo(shareAppPackage, false);
    }

    /**
     * A named app must be installed, or the user gets a warning toast and nothing is shared. Open
     * sharing skips both package checks, and both modes then need the exported file to exist.
     */
    private void shareVideo(String shareAppPackage, boolean isShareOthers) {

        if (!isShareOthers && (shareAppPackage == null || shareAppPackage.isEmpty())) {
            return;
        }

        if (!isShareOthers) {
            if (!StoreLauncher.isPackageInstalled(this, shareAppPackage)) {
                Toast.makeText(this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (mVideoSavePath == null) {
            return;
        }

        File videoFile = new File(mVideoSavePath);
        if (videoFile == null || !videoFile.exists()) {
            return;
        }
        try {
            // Registering the file path in MediaStore yields a content Uri that other apps can
            // open. If the insert throws or yields no Uri, the media-scan fallback below is tried.
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
            if (null != uri) {
                startShare(shareAppPackage, uri);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs only when the insert returned null or threw. Sharing then waits for the scanner to hand
        // back a Uri, and nothing happens if it never does.
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{mVideoSavePath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                startShare(shareAppPackage, uri);
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Fire-and-forget scan after a successful export so media apps can see the new file; any error
     * is ignored.
     */
    private void scanFileSys(String path) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
                    null, null);
        } catch (Throwable t) {
        }
    }

    /**
     * The exporter is kept in a field because back, home and onDestroy use it to tell video mode
     * apart and to cancel it. Each callback switches to the main thread with runOnUiThread before
     * touching views.
     */
    private void startStaveToMp4() {
        mSGEffectToMp4 = new Mp4Exporter(this);

        SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void done(Boolean code, String path) {
                Log.d("TAG", "done: " + path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the file is scanned and the preview switches one second
                        // later. On failure the screen shows a toast and closes.
                        if (code) {
                            scanFileSys(mVideoSavePath);
                            mHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideGifAndShowVideoPreview();
                                    mIsVideoSaveDone = true;
                                }
                            }, 1000);
                        } else {
                            saveToMp4Fail();
                        }
                    }
                });
            }

            @Override
            public void cancelled(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled export only resets the progress bar to zero; the screen
                        // stays open.
                        mSaveProgressView.setProgressValue(0);
                    }
                });
            }

            @Override
            public void progressUpdate(final int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSaveProgressView.setProgressValue(i);
                    }
                });
            }
        };
        try {
            mSGEffectToMp4.exportVideo(mEffectJsonPathForSave, mVideoSavePath, saveCallback);
        } catch (Exception e) {
            e.printStackTrace();
            saveToMp4Fail();
        }
    }

    /**
     * A null package leaves the intent unrestricted to one app. resolveActivity checks that some
     * activity can take the intent, so nothing is launched when none can. The text extra comes
     * from ShareInfo and is sent along with the video stream.
     */
    private void startShare(String shareAppPackage, Uri mCurrentVideoUri) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, mCurrentVideoUri);
        share.setPackage(shareAppPackage);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        share.putExtra(Intent.EXTRA_TEXT, ShareInfo.getShareText(SGGLShareActivity.this));
        if (getPackageManager().resolveActivity(share,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivityForResult(share, 10001);
        }
    }
}
