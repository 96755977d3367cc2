/*
 * Shows a finished image or video with a preview and buttons that hand it to other apps. onCreate
 * reads the path from the launching intent and builds the preview bitmap. It then wires the
 * buttons in initView and starts ad loading and the rating prompt. Tapping an image preview scales
 * it up to fill the screen behind a touch mask, and a tap on the mask or the back key scales it
 * back, both about a pivot computed once and cached. Video shares go through shareVideo, image
 * shares through library helpers, and static helpers map between URIs and file paths.
 */
package com.weldanor.photoeditor.AIeffect.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.face.aicut.effect.material.EffectOnlineRes;
import com.miribex.face.aicut.utils.ViewClickUtil;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.application.App;

import ads.NativeAdManager;
import adsdk.AdSdkInitializer;
import config.SharePackages;
import util.DisplayUtil;
import interstitial.IntAdManager;
import app.market.StoreLauncher;
import app.rate.RateHelper;
import app.share.InstagramShare;
import com.miribex.face.sggl.share.ShareToApp;
import com.miribex.face.sggl.utils.PathAndUriTransform;
import photo.crop.BitmapUtils2;

import java.io.File;
import java.io.IOException;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class ShareActivity extends FragmentActivityTemplate {
    /**
     * Path or URI string from the launching intent; in video mode it is treated as a file path by
     * the File checks and by shareVideo.
     */
    private String uriString;
    private Uri shareUri;
    /**
     * True only when the "uri" extra was empty and "uri_video" was nonempty; every share button
     * uses it to choose video or image handling.
     */
    private boolean isVideo;

    /**
     * Scale pivot in the view's own coordinates, filled lazily by computeScaleRatioAndPivot and
     * reused for every later zoom, so it reflects the layout at the first zoom.
     */
    private float[] mPivot;
    private float mScaleRatio;
    /**
     * Visible only while the preview is enlarged; onKeyDown checks its visibility to decide
     * whether back should undo the zoom.
     */
    private View mTouchMaskView;
    private ImageView previewImageView;
    private Bitmap previewBitmap;

    /**
     * Needs a laid-out preview view, because it reads getWidth; both callers run from taps or the
     * back key, after layout. Returns early and leaves mPivot null when there is no bitmap.
     */
    private void computeScaleRatioAndPivot() {
        if (previewBitmap == null) {
            return;
        }
        int width = previewImageView.getWidth();
        // The height keeps the bitmap's aspect at the view's current width: a 1000x1500 bitmap in
        // a 540 px wide view gives realRatio 1.5 and height 810.
        float realRatio = previewBitmap.getHeight() * 1f / previewBitmap.getWidth();
        int height = (int) (realRatio * width);
        ViewGroup.LayoutParams lp = previewImageView.getLayoutParams();
        lp.height = height;
        previewImageView.setLayoutParams(lp);
        previewImageView.setImageBitmap(previewBitmap);

        float screenWidth = DisplayUtil.getScreenWidth(this);
        float screenHeight = DisplayUtil.getScreenHeight(this);
        float widthRatio = screenWidth / previewImageView.getWidth();
        float heightRatio = screenHeight / height;
        // The smaller ratio makes the enlarged image fit the screen in both directions. With a
        // 1080x1920 screen and that 540x810 view, widthRatio is 2 and heightRatio about 2.37, so
        // mScaleRatio is 2.
        mScaleRatio = Math.min(widthRatio, heightRatio);

        // rightEdge and topEdge are the screen coordinates of the enlarged image's top-left corner
        // when centered: (1080 - 1080) / 2 = 0 and (1920 - 1620) / 2 = 150.
        float rightEdge = Math.round((screenWidth - previewImageView.getWidth() * mScaleRatio) * 0.5f);
        float topEdge = Math.round((screenHeight - height * mScaleRatio) * 0.5f);
        int[] location = new int[2];
        previewImageView.getLocationOnScreen(location);
        // Offset from the view's current screen position to that centered corner; with the view at
        // (270, 200) it is (-270, -50).
        float translateX = rightEdge - location[0];
        float translateY = topEdge - location[1];
        // Finds the pivot that carries the view's local origin onto that offset when scaled by
        // mScaleRatio.
        mPivot = getScalePivot(new float[]{0, 0}, new float[]{translateX, translateY}, mScaleRatio);
    }

    /**
     * Solves point2 = pivot + ratio * (point1 - pivot) for the pivot, which is how a
     * ScaleAnimation pivot maps a point. For ratio 2, point1 (0, 0) and point2 (-270, -50) it
     * gives (270, 50); check: 270 + 2 * (0 - 270) = -270. A ratio of exactly 1 skips the division
     * by zero and returns (0, 0).
     */
    private float[] getScalePivot(float[] point1, float[] point2, float ratio) {
        float[] pivot = new float[2];
        if (ratio != 1) {
            pivot[0] = (point2[0] - point1[0] * ratio) / (1 - ratio);
            pivot[1] = (point2[1] - point1[1] * ratio) / (1 - ratio);
        }
        return pivot;
    }

    /**
     * Scales the enlarged preview from mScaleRatio back to normal size about the cached pivot and
     * hides the touch mask; the zoom badge reappears only when the animation ends.
     */
    private void performZoomInAnim() {
        try {
            mTouchMaskView.setVisibility(View.GONE);
            previewImageView.setVisibility(View.INVISIBLE);
            if (mPivot == null) {
                computeScaleRatioAndPivot();
            }
            Animation animation = new ScaleAnimation(
                    mScaleRatio, 1, mScaleRatio, 1,
                    mPivot[0], mPivot[1]
            );
            animation.setDuration(300);
            previewImageView.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previewImageView.setVisibility(View.VISIBLE);
                    findViewById(R.id.share_top_preview_zoom).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enlarges the preview from normal size to mScaleRatio so it sits centered on screen, shows
     * the mask so the next tap or back key reverses it, and hides the zoom badge while enlarged.
     */
    private void performZoomOutAnim() {
        mTouchMaskView.setVisibility(View.VISIBLE);
        findViewById(R.id.share_top_preview_zoom).setVisibility(View.INVISIBLE);
        previewImageView.setVisibility(View.INVISIBLE);

        if (mPivot == null) {
            computeScaleRatioAndPivot();
        }
        Animation animation = new ScaleAnimation(
                1, mScaleRatio, 1, mScaleRatio,
                mPivot[0], mPivot[1]
        );
        animation.setDuration(300);
        // Keeps the enlarged transform after the animation ends; without it the view would snap
        // back to normal size.
        animation.setFillAfter(true);
        previewImageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    /**
     * Returns a frame from the video at the given path, or null when the retriever rejects the
     * source or cannot read a frame. The finally block releases the retriever after the frame is
     * taken, on success and failure alike.
     */
    public Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(url);
            return media.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An IOException from release is rethrown unchecked, since the method does not
                // declare it.
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private EffectOnlineRes mOnlineRecRes;
    private LayoutInflater inflater;
    private int mClickPositon;

    /**
     * Must run after setContentView and after previewBitmap is set, since it looks up views and
     * hands the bitmap to the preview.
     */
    public void initView() {
        findViewById(R.id.share_back).setOnClickListener(new FragmentActivityTemplate.BackClickListener());
        findViewById(R.id.share_home).setOnClickListener(new HomeClickListener());
        findViewById(R.id.share_tiktok).setOnClickListener(new TiktokClickListener());
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramClickListener());
        findViewById(R.id.share_facebook).setOnClickListener(new FacebookClickListener());
        findViewById(R.id.share_twitter).setOnClickListener(new TwitterClickListener());
        findViewById(R.id.share_more).setOnClickListener(new MoreClickListener());
        // The row holding the TiktokClickListener button is shown only for videos, so that
        // listener is reached only in video mode.
        if (isVideo) {
            findViewById(R.id.ly_share_icon_tiktok).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ly_share_icon_tiktok).setVisibility(View.GONE);
        }

        // Videos swap the zoom badge for a play icon, matching the preview tap that opens a player
        // instead of zooming.
        if (isVideo) {
            ((ImageView) findViewById(R.id.share_top_preview_zoom)).setImageResource(R.drawable.ic_share_zoom_play);
        }
        mTouchMaskView = findViewById(R.id.touch_event_mask_view);
        mTouchMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performZoomInAnim();
            }
        });
        previewImageView = (ImageView) findViewById(R.id.share_top_preview);
        previewImageView.setImageBitmap(previewBitmap);
        previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For videos the preview opens an external viewer for the file and does
                    // nothing if the file is gone; for images it zooms out.
                    if (isVideo) {
                        File file = new File(uriString);
                        if (!file.exists()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Devices matched by isShowAdDevice get a file Uri built from the File;
                        // others get the raw string parsed as a Uri.
                        if (isShowAdDevice()) {
                            intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                        } else {
                            intent.setDataAndType(Uri.parse(uriString), "video/mp4");
                        }
                        startActivity(intent);
                    } else {
                        performZoomOutAnim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only when the lowercased build brand and the device code both equal fixed values.
     */
    public static boolean isShowAdDevice() {
        return android.os.Build.BRAND.toLowerCase().equals("xiaomi") && "cactus".equals(Build.DEVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_share);
        Intent intent = getIntent();
        // An image comes in the "uri" extra; when that is missing or empty, the "uri_video" extra
        // is read and its thumbnail becomes the preview.
        uriString = intent.getStringExtra("uri");
        if (uriString == null || uriString.equals("")) {
            uriString = intent.getStringExtra("uri_video");
            previewBitmap = getVideoThumbnail(uriString);
            if (uriString != null && !uriString.equals("")) {
                isVideo = true;
            }
        }

        // shareUri is still null here, so the activity closes whenever neither extra held a path.
        if (shareUri == null && (uriString == null || uriString.equals(""))) {
            finish();
            return;
        }

        shareUri = Uri.parse(uriString);
        // Images are decoded from the parsed URI; videos keep the thumbnail taken above.
        if (!isVideo) {
            previewBitmap = BitmapUtils2.decodeUri(this, shareUri, 1000);
        }

        /*Debug view: repeated taps switch on the ad toasts*/
        findViewById(R.id.ll_debug).setOnClickListener(v -> onToastSwitchClick(ShareActivity.this));

        // Runs after previewBitmap is set, since initView gives the bitmap to the preview view.
        initView();

        // Creates the interstitial manager for the ad unit before loadBaseIntAd asks for the same
        // instance.
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId());
        loadBaseIntAd();
        showShareNativeAd();
        checkAndShowRate();
    }

    @Override
    public void onDestroy() {
        // Clears the view's bitmap before recycling it, so the view never draws a recycled bitmap.
        super.onDestroy();
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview is enlarged (mask visible), back reverses the zoom and consumes the
        // key instead of leaving.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTouchMaskView.getVisibility() == View.VISIBLE) {
            performZoomInAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupAd() {
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    @TargetApi(19)
    public static String getPath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId;
            if (isExternalStorageDocument(uri)) {
                docId = DocumentsContract.getDocumentId(uri);
                // An id such as "primary:DCIM/a.jpg" becomes the external storage directory plus
                // "/DCIM/a.jpg"; ids for other volumes fall through to uri.getPath().
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]))
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id must parse as a long; it is appended to the public
                // downloads content URI, and that row's _data is read.
                Uri anotherUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                return getDataColumn(context, anotherUri, selection, selectionArgs);
            } else if (isMediaDocument(uri)) {
                docId = DocumentsContract.getDocumentId(uri);
                // An id such as "image:42" picks the images table by its prefix and selects the
                // row whose _id is 42.
                String[] split = docId.split(":");
                String contentUriType = split[0];
                Uri contentUri = null;
                if ("image".equals(contentUriType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(contentUriType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(contentUriType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.getPath();
    }

    /**
     * Reads the _data column of the first matching row, returning null when the cursor is null or
     * empty or the query throws; the finally block closes the cursor on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xlbtest", "GetDataColumnFail", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the content URI of the media store image row whose DATA equals the file's absolute
     * path. When no row matches and the file exists, it inserts a row with that path and returns
     * the URI from insert; otherwise it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The row id is appended to the external images base URI.
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // 尝试开启广告
            loadShareNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last tap on the debug view; 0 means no tap yet.
     */
    long onClickTime = 0;
    /**
     * Number of taps in the current run of taps less than a second apart.
     */
    int clickTimes = 0;

    /**
     * Counts quick taps. The very first tap sets the count to 1, and each tap within 1000 ms of
     * the previous one adds 1, so taps 1 through 10 bring it to 10 and the 11th tap enables the
     * toasts. A pause of a second or more resets the count to 0, so the tap that ends the pause
     * does not count.
     */
    private void onToastSwitchClick(Context context) {
        // clickTimes is never reset after reaching 10, so every later tap repeats the switch on
        // all five managers.
        if (clickTimes >= 10) {
            Toast.makeText(context, "ad toast switch on", Toast.LENGTH_SHORT).show();
            try {
                NativeAdManager.getInstance(context, AdSdkInitializer.getShareNativeAdId()).setToastEnabled(true);
                NativeAdManager.getInstance(context, AdSdkInitializer.getFirstAdId()).setToastEnabled(true);
                NativeAdManager.getInstance(context, AdSdkInitializer.getSecondAdId()).setToastEnabled(true);
                NativeAdManager.getInstance(context, AdSdkInitializer.getThirdAdId()).setToastEnabled(true);
                NativeAdManager.getInstance(context, AdSdkInitializer.getFourthAdId()).setToastEnabled(true);
            } catch (Exception ignored) {
            }
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - onClickTime < 1000) {
                onClickTime = currentTimeMillis;
                clickTimes++;
            } else {
                clickTimes = 0;
                if (onClickTime == 0) {
                    clickTimes = 1;
                }
                onClickTime = currentTimeMillis;
            }
        }
    }

    FrameLayout nativeView;

    public void showShareNativeAd() {
        // Skipped when the purchase flag holds TRUE; a null value counts as not purchased.
        if(Boolean.TRUE.equals(App.purchased.getValue())) return;
        nativeView = (FrameLayout) findViewById(R.id.ly_nativead_container);
        // Renders the share native ad into the container with the given layout; every callback is
        // empty, so no outcome is acted on.
        NativeAdManager.getInstance(App.getAppContext(), AdSdkInitializer.getShareNativeAdId())
                .showAd(this, nativeView, 18000, R.layout.piclayer_native_ad_layout_admob2_aicut, new NativeAdManager.ShowCallback() {
                    @Override
                    public void onAdColse() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void showSucc() {
                    }

                    @Override
                    public void showFail(int errorCode) {
                    }

                    @Override
                    public void reloadAd() {
                    }
                });
    }

    private void loadBaseIntAd() {
        if(Boolean.TRUE.equals(App.purchased.getValue())) return;
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }

    private void loadShareNativeAd() {
        if(Boolean.TRUE.equals(App.purchased.getValue())) return;
        NativeAdManager nativeAdManager = NativeAdManager.getInstance(App.getAppContext(), AdSdkInitializer.getShareNativeAdId());
        if (nativeAdManager != null) {
            nativeAdManager.loadAd(this, null);
        }
    }

    private void checkAndShowRate() {
        // Skips the rating prompt when the activity is already finishing.
        if (!isFinishing()){
            new RateHelper(false).tryShowRate(this);
            RateHelper.initOldUserFlag(this);
        }
    }

    /**
     * Ignores clicks that ViewClickUtil.isValidClick rejects for this button key, then opens the
     * home list with CLEAR_TOP. If that activity is already in the task, CLEAR_TOP removes the
     * activities above it, this one included. The "backhome" extra is set to true.
     */
    public class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try {
                if (!ViewClickUtil.isValidClick(ViewClickUtil.BTN_SHARE_HOME_CLICK)) return;

                Intent intent = new Intent(ShareActivity.this, HomeListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backhome", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SaveToClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Shows the path part of shareUri in a long toast.
            String path = shareUri.getPath();
            Toast.makeText(ShareActivity.this, "SaveTo:" + path, Toast.LENGTH_LONG).show();
        }
    }

    public class TiktokClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            shareVideo("com.zhiliaoapp.musically");
        }
    }

    public class InstagramClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Videos go through shareVideo with a fixed package; images go to
            // InstagramShare.shareUriSized.
            if (isVideo) {
                shareVideo(SharePackages.INSTAGRAM);
            } else {
                InstagramShare.shareUriSized(ShareActivity.this, shareUri, true);
            }
        }
    }

    public class FacebookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Videos use shareVideo with the package from SharePackages; images go through
            // ShareToApp with the same package.
            if (isVideo) {
                shareVideo(SharePackages.FACEBOOK);
            } else {
                ShareToApp.shareImageFromUri(ShareActivity.this, SharePackages.FACEBOOK, "shareTwitter", "#ToonLab", shareUri);
            }
        }
    }

    public class TwitterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Same split as the previous listener, with a different package from SharePackages.
            if (isVideo) {
                shareVideo(SharePackages.TWITTER);
            } else {
                ShareToApp.shareImageFromUri(ShareActivity.this, SharePackages.TWITTER, "shareTwitter", "#ToonLab", shareUri);
            }
        }
    }

    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            try {
                // Unlike shareVideo, the video intent names no package and checks no install, so
                // any app that accepts it can receive it; images go to ShareToApp with a null
                // package.
                if (isVideo) {
                    if (uriString == null) {
                        return;
                    }
                    File file = new File(uriString);
                    if (!file.exists()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    // The path is turned into a URI by PathAndUriTransform, and the read grant
                    // lets the receiving app open it.
                    intent.putExtra(Intent.EXTRA_STREAM, PathAndUriTransform.toUri(ShareActivity.this, uriString));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    intent.putExtra(Intent.EXTRA_TEXT, "#ToonLab");
                    startActivity(intent);
                } else {
                    ShareToApp.shareImageFromUri(ShareActivity.this, null, "share", "#ToonLab", shareUri);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the video at uriString to one app. It returns silently when the package name is empty,
     * the path is null or the file is missing, and shows a warning toast when the package is not
     * installed. The result for request code 10001 reaches onActivityResult, which only passes it
     * to super.
     */
    public void shareVideo(String packgename) {
        if (packgename == null || packgename.length() <= 0) {
            return;
        }
        if (uriString == null) {
            return;
        }
        File file = new File(uriString);
        if (!file.exists()) {
            return;
        }
        if (!StoreLauncher.isPackageInstalled(this, packgename)) {
            Toast.makeText(this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra(Intent.EXTRA_STREAM, PathAndUriTransform.toUri(this, uriString));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setPackage limits the SEND intent to that app, so if it has no matching activity an
            // ActivityNotFoundException is raised, which is only logged.
            intent.setPackage(packgename);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
            startActivityForResult(intent, 10001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
