/*
 * Shares an image, given as a Bitmap or as a Uri, to the com.android.email package through
 * ShareToApp, using ShareUtils' app title as subject and "ShareE-mail" as page name.
 */
package app.share;

import com.miribex.face.sggl.share.ShareToApp;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public class EmailShare {
    private final static String packName = "com.android.email";
    private final static String pageName = "ShareE-mail";

    public EmailShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        new ShareToApp(context, packName, pageName, ShareUtils.getAppTitle(context), bmp).shareImage();
    }

    public static void shareUri(Activity context, Uri uri) {
        ShareToApp.shareImageFromUri(context, packName, pageName, ShareUtils.getAppTitle(context), uri);
    }
}
