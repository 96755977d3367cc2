package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import config.SharePackages;

/**
 * Targets the package in SharePackages.WHATSAPP. Both methods pass the app title to ShareIntents
 * as the subject text.
 */
public class WhatsAppShare {
    private final static String packName = SharePackages.WHATSAPP;
    private final static String pageName = "ShareWhatsApp";

    public WhatsAppShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        ShareIntents.shareBitmap(context, packName, pageName, ShareUtils.getAppTitle(context), bmp);
    }

    public static void shareUri(Activity context, Uri uri) {
        ShareIntents.shareUri(context, packName, pageName, ShareUtils.getAppTitle(context), uri);
    }
}
