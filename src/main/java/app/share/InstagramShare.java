/*
 * Sends images to the Instagram package from SharePackages and can first make them square.
 * shareBitmapSized draws a non-square bitmap centred on a white square and saves it to a temp file
 * with BitmapSaver. It then wraps that file in a FileProvider Uri and shares the Uri; a square
 * bitmap goes straight to shareBitmap. shareUriSized reads only the bounds first, decodes the
 * whole image only when it isn't square, passes it to shareBitmapSized and then recycles it. A
 * null or recycled bitmap, or a null Uri, stops with a warning toast.
 */
package app.share;

import com.miribex.face.sggl.share.ShareToApp;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

import org.obvivex.utillib.R;

import config.FileNames;
import config.SharePackages;
import photo.crop.BitmapLoader;
import save.BitmapSaver;

public class InstagramShare {
    private final static String packName = SharePackages.INSTAGRAM;
    private final static String pageName = "shareig";

    public InstagramShare() {
    }

    public static void shareBitmap(Activity context, Bitmap bmp) {
        new ShareToApp(context, packName, pageName, ShareUtils.getAppTitle(context), bmp).shareImage();
    }


    public static void shareBitmapChecked(final Activity context, final Bitmap bmp, final boolean needCheck) {

        if (bmp == null || bmp.isRecycled()) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        // Both branches share the bitmap unchanged; needCheck doesn't change the result here.
        if (!needCheck) {
            shareBitmap(context, bmp);
        } else {
            shareBitmap(context, bmp);
        }
    }


    public static void shareBitmapSized(final Activity context, Bitmap bmp, final boolean needCheck) {
        if (bmp == null || bmp.isRecycled()) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!needCheck) {
                shareBitmap(context, bmp);
            } else {
                if (bmp.getHeight() != bmp.getWidth()) {// 是否为正方形
                    FileNames filen = new FileNames();
                    Bitmap fixedbitmap = null;
                    try {
                        int w = bmp.getWidth();
                        int h = bmp.getHeight();
                        // The square side is the larger dimension, so an 800×600 image becomes an
                        // 800×800 canvas.
                        int bitmapwh = 0;
                        if (w > h) {
                            bitmapwh = w;
                        } else {
                            bitmapwh = h;
                        }
                        fixedbitmap = Bitmap.createBitmap(bitmapwh, bitmapwh, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(fixedbitmap);
                        // White fills the padding left around the original image.
                        c.drawColor(Color.WHITE);

                        // Centres the image on the short axis: for 800×600 the top edge is at
                        // (800−600)/2 = 100, leaving 100-pixel white bands above and below.
                        if (w > h)
                            c.drawBitmap(bmp, 0, (w - h) / 2, new Paint());
                        else
                            c.drawBitmap(bmp, (h - w) / 2, 0, new Paint());


                        // The temp file name comes from the sanitized package name.
                        String pathString = BitmapSaver.saveTemp(context, FileNames.sanitize(context.getPackageName()), fixedbitmap);
                        // once saved, later failures leave the bitmap alone
                        fixedbitmap = null;
                        // A null or empty path means the save failed, so nothing is shared.
                        if (pathString == null) {
                            return;
                        }
                        if ("".equals(pathString)) {
                            return;
                        }
                        File newfile = new File(pathString);
                        // The authority is the package name plus ".fileprovider"; getUriForFile
                        // throws IllegalArgumentException for a file outside the provider's
                        // configured paths, which the catch below absorbs.
                        Uri ttempuri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newfile);
                        if (ttempuri != null) {
                            shareUri(context, ttempuri);
                        }
                    } catch (Exception ex) {
                        // The padded bitmap is recycled only when the failure came before the save
                        // nulled it.
                        if (fixedbitmap != null) {
                            fixedbitmap.recycle();
                        }
                    }

                } else {
                    shareBitmap(context, bmp);
                }
            }
        }
    }

    public static void shareUri(Activity context, Uri uri) {
        ShareToApp.shareImageFromUri(context, packName, pageName, ShareUtils.getAppTitle(context), uri);
    }

    /**
     * With needCheck set, only the image bounds are read first. A non-square image is decoded from
     * the URI and sent through shareBitmapSized. If the bounds can't be read, the URI is
     * shared unchanged.
     */
    public static void shareUriSized(final Activity context, final Uri tempUri, final boolean needCheck) {
        if (tempUri == null) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!needCheck) {
                shareUri(context, tempUri);
            } else {
                // Only the bounds are decoded here, so a square image is never loaded into memory.
                BitmapFactory.Options options = BitmapLoader.readSize(context, tempUri);
                if (options != null && options.outHeight != options.outWidth) {
                    // Content URIs are read through the ContentResolver; any other scheme is
                    // treated as a file path.
                    Bitmap bmp = "content".equals(tempUri.getScheme())
                            ? decodeContentUri(context, tempUri)
                            : BitmapLoader.loadFile(context, tempUri.getPath());
                    // needCheck is forced true so the non-square image takes the padding path; a
                    // null decode ends there with the warning toast.
                    shareBitmapSized(context, bmp, true);
                    // shareBitmapSized draws this bitmap into its own padded copy, so the decoded
                    // original can be freed afterwards.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                } else {
                    shareUri(context, tempUri);
                }
            }
        }
    }

    private static Bitmap decodeContentUri(Activity context, Uri uri) {
        // try-with-resources closes the stream; a null stream or any decode error yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
