/*
 * Shares an image, given as a Bitmap or as a Uri, to the Qzone package from SharePackages through
 * ShareToApp, using ShareUtils' app title as subject and "shareQzone" as page name.
 */
package app.share;

import com.miribex.face.sggl.share.ShareToApp;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import config.SharePackages;

public class QzoneShare {
    private final static String packName = SharePackages.QZONE;
    private final static String pageName = "shareQzone";

    public QzoneShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        new ShareToApp(context, packName, pageName, ShareUtils.getAppTitle(context), bmp).shareImage();
    }

    public static void shareUri(Activity context, Uri uri) {
        ShareToApp.shareImageFromUri(context, packName, pageName, ShareUtils.getAppTitle(context), uri);
    }
}
