/*
 * Static helpers that check and recycle bitmaps and read, write and delete image files given a
 * folder and name or a full path, plus decoding from app assets. Most failures are caught and
 * returned as null or false instead of thrown.
 */
package com.miribex.face.aicut.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static final String CURRENT_RESULT_BITMAP_KEY = "result_tmp";
    public static final String CURRENT_SRC_BITMAP_KEY = "src_tmp";
    public static final String CURRENT_AI_BITMAP_KEY = "ai_tmp";

    /**
     * Does nothing for null or an already recycled bitmap, so repeated calls on one bitmap are
     * harmless.
     */
    public static void checkAndRecycleBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public static boolean checkBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A slash is added when folder lacks one, so "dir" and "dir/" name the same file; false means
     * the file was absent, the delete failed or an exception such as a null folder was caught.
     */
    public static boolean delPNG(Context ctx, String folder, String fileName) {
        boolean ret = false;
        try {
            String pathName = folder;
            if (!pathName.endsWith("/")) {
                pathName += "/";
            }
            pathName += fileName;
            File f = new File(pathName);
            if (f.exists()) {
                ret = f.delete();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static Bitmap getBitmap(Context ctx, String folder, String fileName) {
        String pathName = folder;
        if (!pathName.endsWith("/")) {
            pathName += "/";
        }
        pathName += fileName;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled false keeps the decoded size equal to the file's pixel size; an undecodable
        // file returns null.
        opts.inScaled = false;
        try {
            return BitmapFactory.decodeFile(pathName, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * A missing file is logged and gives null; the caller must close the stream it gets.
     */
    public static InputStream getFileInputStream(Context ctx, String url) {
        File tempfile = new File(url);
        try {
            return new FileInputStream(tempfile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static Bitmap getImageFromAssetsFile(Resources res, String strName)
    {
        Bitmap image = null;
        try {
            AssetManager am = res.getAssets() ;
            InputStream is = am.open(strName);
            // decodeStream returns null for undecodable data, so image can be null without an
            // exception.
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return image;
    }
    /**
     * A missing file or an OutOfMemoryError during decoding gives null; the second path closes the
     * stream before returning.
     */
    public static Bitmap getImageFromFile(Context ctx, String imageFilePath) {
        Bitmap image = null;
        InputStream is = BitmapUtils.getFileInputStream(ctx, imageFilePath);
        try {
            if (is != null) {
                image = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return image;
    }
    /**
     * Creates missing folders, writes a PNG (which ignores the quality value) and returns the full
     * path, or null if anything throws.
     */
    public static String putPNG(Context ctx, String folder, String fileName,
                                Bitmap bmp) {
        try {
            if (!folder.endsWith("/")) {
                folder += "/";
            }
            String pathName = folder + fileName;
            File fTmp = new File(folder);
            if (!fTmp.exists()) {
                fTmp.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(pathName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return pathName;
        } catch (Exception e) {
        }
        return null;
    }
}
