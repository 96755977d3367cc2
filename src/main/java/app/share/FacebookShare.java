package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import config.SharePackages;

/**
 * Targets the package in SharePackages.FACEBOOK. Both methods pass the app title to ShareIntents
 * as the subject text.
 */
public class FacebookShare {
    private final static String packName = SharePackages.FACEBOOK;
    private final static String pageName = "sharefb";

    public FacebookShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        ShareIntents.shareBitmap(context, packName, pageName, ShareUtils.getAppTitle(context), bmp);
    }


    public static void shareUri(Activity context, Uri uri) {
        ShareIntents.shareUri(context, packName, pageName, ShareUtils.getAppTitle(context), uri);
    }
}
