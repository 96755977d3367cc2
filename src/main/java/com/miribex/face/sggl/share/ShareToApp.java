/*
 * Shares images or text with another app through ACTION_SEND intents, optionally tied to one
 * target package after checking that it is installed. An instance holds a bitmap and share
 * details. shareImage hands the bitmap to BitmapIoCache for JPEG writing and, in that cache's
 * finish callback, turns the written file path into a Uri and passes it to shareImageFromUri. The
 * static methods can also be called directly with an existing Uri or plain text.
 */
package com.miribex.face.sggl.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.miribex.face.sggl.R;
import com.miribex.face.sggl.utils.BitmapIoCache;

import java.io.File;

import app.market.StoreLauncher;

public class ShareToApp {
    private Activity activity;
    private String packageName;
    private String title;
    private String text;

    private Bitmap bmp;
    /**
     * Static, so it is shared by every instance and overwritten by each finished JPEG write; it
     * holds the last path read from BitmapIoCache.path.
     */
    static String path;

    public ShareToApp(Activity activity, String packageName, String title, String text, Bitmap bmp) {
        this.activity = activity;
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.bmp = bmp;
    }

    /**
     * A null uri only shows a warning toast. A null packageName skips the install check and leaves
     * the choice of target to the system. Any exception from starting the activity shows a warning
     * toast.
     */
    public static void shareImageFromUri(Activity activity, String packageName, String title, String text, Uri uri) {
        try {
            if (uri == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
                return;
            }
            if (packageName != null) {//没安装需要的APP
                boolean installed = StoreLauncher.isPackageInstalled(activity, packageName);
                if (!installed) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // The image goes as a stream Uri rather than as bitmap data, so the receiving app must
            // be able to open that Uri.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TITLE, title);
            share.putExtra(Intent.EXTRA_TEXT, text);
            // When packageName is null the intent stays implicit and the system picks the target.
            if (!(packageName == null)) {
                share.setPackage(packageName);
            }
            activity.startActivity(share);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true once the activity is started, and false when the target is not installed or
     * starting it throws. Unlike the image path, the install check here runs even for a null
     * packageName and no toast is shown.
     */
    public static boolean shareText(Activity activity, String packageName, String title, String text) {
        try {
            boolean installed = StoreLauncher.isPackageInstalled(activity, packageName);
            if (!installed) {//没安装需要的APP
                return false;
            }

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            // The title goes in EXTRA_SUBJECT here, while the image share puts it in EXTRA_TITLE.
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            email.putExtra(Intent.EXTRA_TEXT, text);
            if (!(packageName == null)) {
                email.setPackage(packageName);
            }
            activity.startActivity(email);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null or recycled bitmap, or a named package that is not installed, stops with a warning
     * toast before anything is written.
     */
    public void shareImage() {

        if (bmp == null || bmp.isRecycled()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        if (packageName != null) {//没安装需要的APP
            boolean installed = StoreLauncher.isPackageInstalled(activity, packageName);
            if (!installed) {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The cache file is named after the host app's package plus ".jpg", for example
        // "com.example.jpg", so repeated shares reuse one name.
        BitmapIoCache cache = new BitmapIoCache(activity.getPackageName() + ".jpg", bmp);
        cache.putJPG();
        cache.setputJPGListener(new BitmapIoCache.putJPGListener() {
            @Override
            public void putJPGFinished() {

                // The output path is read from BitmapIoCache's static field rather than passed
                // into the callback, so it reflects whatever write set it last.
                path = BitmapIoCache.path;
                if (path == null) {
                    return;
                }
                File file = new File(path);
                Uri uri = null;
                int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion < 23) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(
                            activity, activity.getPackageName() + ".fileprovider", file);
                }

                if (uri == null) {
                    return;
                }
                shareImageFromUri(activity, packageName, title, text, uri);

            }
        });


    }
}
