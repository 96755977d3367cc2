package com.miribex.libadphotoselect.photoselect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

import java.util.Map;

import util.DisplayUtil;

public class ViewAdPhotoAd extends RelativeLayout {
    public Context context;
    /**
     * Pixel side length of the square main image. It is a field because the download callback
     * reads it later.
     */
    public int imageSize;
    /**
     * Holds the last path segment computed in bindAd. The banner, main-image and icon blocks each
     * overwrite it, and the main-image and icon callbacks read it only when the download finishes.
     */
    public String fileName;
    public ImageView bigAdView;
    public ImageView adIconView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public Button installButton;
    public ImageView backgroundView;
    public RelativeLayout contentLayout;
    public AdInfo adContent;

    public interface OnGalleryPhotoAdListener {
        void onAdShow(String adTarget, PhotoGalleryAdapter.ViewType type);

        void onAdClick(String adTarget, PhotoGalleryAdapter.ViewType type);
    }

    /**
     * Receives onAdShow at the end of bindAd and onAdClick at the end of handleClick.
     */
    public OnGalleryPhotoAdListener listener;
    public PhotoGalleryAdapter.ViewType viewType;

    /**
     * Divisor for the main image size in bindAd, so it must be nonzero before bindAd runs.
     */
    public int columnCount;
    public int rowCount;

    public Bitmap sourceBitmap;
    /**
     * Shared by the main-image and icon paths; whichever path scales last leaves its result here.
     */
    public Bitmap scaledBitmap;
    public Bitmap bannerBitmap;
    public Bitmap iconBitmap;

    /**
     * initView runs here, so every subview field is set before any setter or bindAd call.
     */
    public ViewAdPhotoAd(Context _context, PhotoGalleryAdapter.ViewType _viewType) {
        super(_context);
        context = _context;

        viewType = _viewType;
        initView();
    }

    /**
     * Inflates into this view itself (attachToRoot true). Any type other than banner or small gets
     * the big layout. icon_adicon is dereferenced right away, so every one of the three layouts
     * must contain it.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE){
            inflater.inflate(R.layout.view_ad_photo_banner, this, true);
        }
        else if(viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE){
            inflater.inflate(R.layout.view_ad_photo_small, this, true);
        }
        else {
            inflater.inflate(R.layout.view_ad_photo_big, this, true);
        }

        bigAdView = (ImageView) findViewById(R.id.big_ad);
        iconView = (ImageView) findViewById(R.id.icon_ad);
        titleView = (TextView) findViewById(R.id.ad_title);
        descView = (TextView) findViewById(R.id.ad_des);
        installButton = (Button) findViewById(R.id.install);

        backgroundView = (ImageView) findViewById(R.id.bg);
        contentLayout = (RelativeLayout) findViewById(R.id.content);

        adIconView = (ImageView) findViewById(R.id.icon_adicon);
        adIconView.setVisibility(View.GONE);
    }


    public void setOnGalleryPhotoAdListener(OnGalleryPhotoAdListener l) {
        listener = l;
    }

    /**
     * Must be called before bindAd; while this is null, bindAd binds nothing and fires no
     * onAdShow.
     */
    public void setPhotoAdContent(AdInfo info) {
        adContent = info;
    }

    public void setPhotoColumn(int column, int spaceLineCount) {
        columnCount = column;
        rowCount = spaceLineCount;
    }

    /**
     * The ImageViews may still reference these bitmaps, and drawing a recycled bitmap throws, so
     * call this only once the view no longer draws them. The fields are not cleared, which is why
     * each use elsewhere checks isRecycled.
     */
    public void deInitBitmap()
    {
        if(sourceBitmap != null && !sourceBitmap.isRecycled())
        {
            sourceBitmap.recycle();
        }
        if(scaledBitmap != null && !scaledBitmap.isRecycled())
        {
            scaledBitmap.recycle();
        }
        if(bannerBitmap != null && !bannerBitmap.isRecycled())
        {
            bannerBitmap.recycle();
        }
        if(iconBitmap != null && !iconBitmap.isRecycled())
        {
            iconBitmap.recycle();
        }
    }

    /* 广告绑定和展示 */
    public void bindAd() {
        try {
            // The outer catch means any exception in the steps below stops the rest of the
            // binding, including the report and onAdShow.
            if (adContent != null) {

                //广告布局
                if(viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE){
                    // The visibilities set here drive the rest of bindAd. Most later blocks check
                    // a view's visibility, not viewType, so changing a value here changes which
                    // blocks run.
                    bigAdView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.VISIBLE);
                    backgroundView.setVisibility(View.VISIBLE);
                }
                // Only these three types set visibilities. Any other value keeps the visibilities
                // as inflated.
                if(viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE){
                    bigAdView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                    installButton.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.GONE);
                }
                if(viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE){
                    bigAdView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.GONE);
                }

                //banner广告
                if(backgroundView.getVisibility() == View.VISIBLE){
                    // Hiding contentLayout first keeps it out of view unless the banner
                    // is missing or fails to load.
                    contentLayout.setVisibility(View.GONE);
                    String imageUrl = adContent.getBannerImageUrl();
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        try {
                            imageUrl.replace("\\", "");
                            // Example: "a/b/banner.png" gives the name "banner.png". A URL with no
                            // "/" splits into one element, so fileName stays the whole URL.
                            String[] parts = imageUrl.split("/");
                            fileName = imageUrl;
                            if (parts != null && parts.length > 0) {
                                fileName = parts[parts.length - 1];
                            }

                            // CACHE_DIR_NAME starts with "/", so plain concatenation gives
                            // <cacheDir>/.norratec/<cache name>. onSuccess decodes this same path
                            // again, so the download has to land here.
                            final String imgFilePath = context.getCacheDir() +
                                    PhotoAdConstants.CACHE_DIR_NAME + "/" + adContent.buildCacheName(fileName);
                            // A cache hit shows the banner immediately with no network call.
                            bannerBitmap = decodeBitmap(imgFilePath);
                            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                                setbannerImageView();
                            } else {
                                // The callback decodes imgFilePath, computed above for this image,
                                // so later changes to the fileName field do not affect it.
                                PhotoAdManager.getInstance().downloadImage(context, adContent.getBannerImageUrl().replace("\\", ""), adContent.getAdId(), new ImageDownloadListener() {
                                    @Override
                                    public void onSuccess() {
                                        //再次加载图片
                                        bannerBitmap = decodeBitmap(imgFilePath);
                                        setbannerImageView();
                                    }

                                    @Override
                                    public void onFailure() {
                                        // With no banner, the text content shown in contentLayout
                                        // takes its place.
                                        backgroundView.setVisibility(View.GONE);
                                        contentLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing banner URL falls back the same way as a failed download.
                        backgroundView.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }

                //非banner广告
                if(contentLayout.getVisibility() == View.VISIBLE
                        || viewType == PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE){
                    // For the banner type this block always runs, even while contentLayout is
                    // hidden, so the title, icon and button are already filled if onFailure or
                    // setbannerImageView reveals the content later. Other types depend on
                    // contentLayout's current visibility.
                    final String adTitle = adContent.getAdTitle();
                    titleView.setText(adTitle);

                    //大图广告
                    if (bigAdView.getVisibility() == View.VISIBLE) {
                        String imageUrl = adContent.getImageUrl();
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            imageUrl.replace("\\", "");
                            String[] parts = imageUrl.split("/");
                            fileName = imageUrl;
                            if (parts != null && parts.length > 0) {
                                fileName = parts[parts.length - 1];
                            }
                            // Example with a screen width of 1080 and 3 columns: small gives
                            // 1080/3 = 360 and big gives 2*(1080/3) = 720. A zero columnCount
                            // throws ArithmeticException, which the outer catch swallows.
                            imageSize = 0;
                            if(viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE){
                                imageSize = DisplayUtil.getScreenWidth(context) / columnCount;
                            }
                            else{
                                imageSize = 2 * (DisplayUtil.getScreenWidth(context) / columnCount);
                            }
                            final String imgFilePath = context.getCacheDir() +
                                    PhotoAdConstants.CACHE_DIR_NAME + "/" + adContent.buildCacheName(fileName);
                            sourceBitmap = decodeBitmap(imgFilePath);
                            // The source is recycled only when scaling produced a separate object,
                            // because scaleBitmap can return the source itself and recycling it
                            // would break the displayed image.
                            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                scaledBitmap = scaleBitmap(sourceBitmap, imageSize, imageSize);
                                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                    if (scaledBitmap != sourceBitmap) {
                                        sourceBitmap.recycle();
                                    }
                                }
                                bigAdView.setImageBitmap(scaledBitmap);
                            } else {
                                // The placeholder stays in place until the download succeeds;
                                // onFailure leaves it there.
                                bigAdView.setImageResource(R.drawable.photo_ad_img_default1);
                                PhotoAdManager.getInstance().downloadImage(context, adContent.getImageUrl().replace("\\", ""), adContent.getAdId(), new ImageDownloadListener() {
                                    @Override
                                    public void onSuccess() {
                                        //再次加载图片
                                        sourceBitmap = decodeBitmap(context.getCacheDir() +
                                                PhotoAdConstants.CACHE_DIR_NAME + "/" + adContent.buildCacheName(fileName));
                                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                            scaledBitmap = scaleBitmap(sourceBitmap, imageSize, imageSize);
                                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                                if (scaledBitmap != sourceBitmap) {
                                                    sourceBitmap.recycle();
                                                }
                                            }
                                            bigAdView.setImageBitmap(scaledBitmap);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }
                    }

                    //小图icon
                    if (iconView.getVisibility() == View.VISIBLE) {
                        String iconUrl = adContent.getIconUrl();
                        if (iconUrl != null && !iconUrl.isEmpty()) {
                            iconUrl.replace("\\", "");
                            String[] parts = iconUrl.split("/");
                            fileName = iconUrl;
                            if (parts != null && parts.length > 0) {
                                fileName = parts[parts.length - 1];
                            }
                            final String iconFilePath = context.getCacheDir() +
                                    PhotoAdConstants.CACHE_DIR_NAME + "/" + adContent.buildCacheName(fileName);
                            iconBitmap = decodeBitmap(iconFilePath);
                            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                // The icon is scaled to a fixed 100x100 pixels, whatever the
                                // screen density.
                                scaledBitmap = scaleBitmap(iconBitmap, 100, 100);
                                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                    if (scaledBitmap != iconBitmap) {
                                        iconBitmap.recycle();
                                    }
                                }
                                bigAdView.setImageBitmap(scaledBitmap);
                            } else {
                                bigAdView.setImageResource(R.drawable.photo_ad_img_default1);
                                PhotoAdManager.getInstance().downloadImage(context, adContent.getIconUrl().replace("\\", ""), adContent.getAdId(), new ImageDownloadListener() {
                                    @Override
                                    public void onSuccess() {
                                        //再次加载图片
                                        iconBitmap = decodeBitmap(context.getCacheDir() +
                                                PhotoAdConstants.CACHE_DIR_NAME + "/" + adContent.buildCacheName(fileName));
                                        if (iconBitmap != null && !iconBitmap.isRecycled()) {
                                            scaledBitmap = scaleBitmap(iconBitmap, 100, 100);
                                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                                if (scaledBitmap != iconBitmap) {
                                                    iconBitmap.recycle();
                                                }
                                            }
                                            bigAdView.setImageBitmap(scaledBitmap);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }
                    }

                    //玩一玩
                    if (installButton.getVisibility() == View.VISIBLE
                            || viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE) {
                        // The big type starts with the button GONE but still gets its text and
                        // click handler here, so the later config step can make it VISIBLE with a
                        // working handler.
                        installButton.setText(adContent.getCallAction());
                        installButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                handleClick();
                            }
                        });
                    }

                    //描述
                    if(descView.getVisibility() == View.VISIBLE){
                        // The description is filled for banner and big types; the small type hides
                        // descView.
                        descView.setText(adContent.getAdBody());
                    }
                }

                // Sends the show report. The label names the type, and the else branch covers
                // banner and any other value. The click report in handleClick differs only in the
                // integer arguments (0,0,1 instead of 0,1,0).
                if(viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE){
                    Map<String, String> params = PhotoAdManager
                            .getInstance()
                            .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                    0, 1, 0, "big_ad");
                    PhotoAdManager.post(PhotoAdManager
                            .getInstance().getCollectAdInfoUrl(), params);
                }
                else if(viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE){
                    Map<String, String> params = PhotoAdManager
                            .getInstance()
                            .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                    0, 1, 0, "small_ad");
                    PhotoAdManager.post(PhotoAdManager
                            .getInstance().getCollectAdInfoUrl(), params);
                }
                else{
                    Map<String, String> params = PhotoAdManager
                            .getInstance()
                            .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                    0, 1, 0, "banner_ad");
                    PhotoAdManager.post(PhotoAdManager
                            .getInstance().getCollectAdInfoUrl(), params);
                }

                //是否显示“广告”标签
                String isShow = PhotoAdConfig.getInstance().getAdIconShow(context);
                // Only the exact string "0" hides the label; null or any other value shows it.
                // INVISIBLE keeps the label's space in the layout.
                if(isShow != null && "0".equals(isShow)){
                    adIconView.setVisibility(View.INVISIBLE);
                }
                else{
                    adIconView.setVisibility(View.VISIBLE);
                }

                //设置“玩一玩”按钮显示状态
                isShow = PhotoAdConfig.getInstance().getDownloadBtnShow(context);
                // "0" hides the button for every type. Otherwise only the big type is forced
                // VISIBLE; banner keeps the visibility set earlier and small stays GONE.
                if(isShow != null && "0".equals(isShow)){
                    installButton.setVisibility(View.INVISIBLE);
                }
                else{
                    if(viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE)
                        installButton.setVisibility(View.VISIBLE);
                }
            }
            // Skipped when any step above threw, because the catch is outside this call.
            if (listener != null && adContent != null)
                listener.onAdShow(adContent.getAdTarget(), viewType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleClick() {
        // Both the click report and the navigation require a non-empty target.
        if(adContent != null && !adContent.getAdTarget().isEmpty()){
            Log.i("ttt", "pkg=" + context.getPackageName());

            if(viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE){
                Map<String, String> params = PhotoAdManager
                        .getInstance()
                        .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                0, 0, 1, "big_ad");
                PhotoAdManager.post(PhotoAdManager
                        .getInstance().getCollectAdInfoUrl(), params);
            }
            else if(viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE){
                Map<String, String> params = PhotoAdManager
                        .getInstance()
                        .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                0, 0, 1, "small_ad");
                PhotoAdManager.post(PhotoAdManager
                        .getInstance().getCollectAdInfoUrl(), params);
            }
            else{
                Map<String, String> params = PhotoAdManager
                        .getInstance()
                        .buildAdStatsParams(context.getPackageName(), adContent.getAdId(),
                                0, 0, 1, "banner_ad");
                PhotoAdManager.post(PhotoAdManager
                        .getInstance().getCollectAdInfoUrl(), params);
            }

            // Priority 2 opens the target URI as it is. Any other priority goes through the
            // store-link path below.
            if(adContent.getAdPriority() == 2){
                String url = adContent.getAdTarget();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            } else{
                String target = adContent.getAdTarget();
                String[] targetArray = target.split("[?]");
                String url = targetArray.length > 1 ? targetArray[1] : null;
                if (url != null && !url.isEmpty() && !target.isEmpty()) {
                    try {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?" + url.replace("\\", ""))));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(
                                    new Intent(
                                            "android.intent.action.VIEW",
                                            Uri.parse(adContent.getAdTarget().replace("\\", ""))));
                        }
                    } catch (Throwable tr) {

                    }
                }
            }
        }
        // Fires whenever adContent is set, even when the target was empty and nothing was opened
        // or reported.
        if (listener != null && adContent != null)
            listener.onAdClick(adContent.getAdTarget(), viewType);
    }

    /**
     * Returns null when the file is missing or cannot be decoded; callers treat null as a cache
     * miss.
     */
    public final Bitmap decodeBitmap(String strPath) {
        Bitmap pBmp = null;
        try {
            pBmp = BitmapFactory.decodeFile(strPath);
        } catch (OutOfMemoryError e) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The retry halves each dimension, so it needs a quarter of the pixels. It catches
                // only Exception, so a second OutOfMemoryError reaches the caller.
                options.inSampleSize = 2;
                pBmp = BitmapFactory.decodeFile(strPath, options);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return pBmp;
    }

    /**
     * Sizes the banner to the full screen width at its own aspect ratio and swaps it in for
     * contentLayout. A null or recycled bitmap shows the content instead. When this runs from the
     * download callback, it runs after bindAd's label check, so the VISIBLE label set here stays.
     */
    public void setbannerImageView() {

        try {
            adIconView.setVisibility(View.VISIBLE);

            if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
                backgroundView.setImageBitmap(bannerBitmap);
                int screenWidth = DisplayUtil.getScreenWidth(context);
                // Height over width. Example: a 720x240 bitmap gives about 0.333, so on a
                // 1080-wide screen the height is 360.
                float bit_w = (float) bannerBitmap.getHeight()
                        * 1.0f / (float) bannerBitmap.getWidth() * 1.0f;
                int screenHeight = (int) (screenWidth * bit_w);
                // The cast expects FrameLayout params. Any other params type throws
                // ClassCastException, which the catch below swallows, skipping the visibility
                // switch as well.
                FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) (backgroundView
                        .getLayoutParams());
                if (rl == null)
                    rl = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            screenHeight);
                rl.width = screenWidth;
                rl.height = screenHeight;
                backgroundView.setLayoutParams(rl);

                backgroundView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                backgroundView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放Bitmap到指定宽高
     *
     * @param origin    原图
     * @param newWidth  新图的宽
     * @param newHeight 新图的高
     * @return new Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // The axes are scaled independently, so the aspect ratio is not kept. Example: 200x100 to
        // 100x100 scales by 0.5 and 1.0.
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // createBitmap may return origin itself when the matrix leaves the size unchanged, which
        // is why callers compare the result with the source before recycling.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);

        return newBM;
    }
}
