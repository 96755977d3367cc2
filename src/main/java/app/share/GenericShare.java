/*
 * Hands images to ShareToApp with an empty subject and page name "share". Two methods pass a null
 * package and the two "ToPackage" methods pass one chosen by the caller.
 */
package app.share;

import com.miribex.face.sggl.share.ShareToApp;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public class GenericShare {
    public GenericShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        // Left null here, unlike in shareBitmapToPackage, so ShareToApp gets no target package.
        String packName = null;
        String pageName = "share";
        String subjectTxt = "";
        new ShareToApp(context, packName, pageName, subjectTxt, bmp).shareImage();
    }

    public static void shareBitmapToPackage(Activity context, String packName, Bitmap bmp) {
        String pageName = "share";
        String subjectTxt = "";
        new ShareToApp(context, packName, pageName, subjectTxt, bmp).shareImage();
    }


    public static void shareUri(Activity context, Uri uri) {
        // Same null package as shareBitmap, but the image goes by Uri through the static
        // ShareToApp call.
        String packName = null;
        String pageName = "share";
        String subjectTxt = "";
        ShareToApp.shareImageFromUri(context, packName, pageName, subjectTxt, uri);
    }


    public static void shareUriToPackage(Activity context, String packName, Uri uri) {
        String pageName = "share";
        String subjectTxt = "";
        ShareToApp.shareImageFromUri(context, packName, pageName, subjectTxt, uri);
    }

}
