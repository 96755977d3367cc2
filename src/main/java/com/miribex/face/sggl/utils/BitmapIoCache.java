package com.miribex.face.sggl.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.weldanor.photoeditor.AIeffect.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files off the main thread and reports on the main thread when done. path is
 * the file the last write made (null when it failed).
 */
public class BitmapIoCache {
    public static String path;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String fileName;
    private final Bitmap bitmap;
    private putJPGListener listener;

    public interface putJPGListener {
        void putJPGFinished();
    }

    public BitmapIoCache(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    public void setputJPGListener(putJPGListener listener) {
        this.listener = listener;
    }

    /** Writes the bitmap as a JPEG into the app's share cache folder. */
    public void putJPG() {
        File file = new File(new File(App.getAppContext().getCacheDir(), "share"), fileName);
        new Thread(() -> {
            path = write(file, bitmap, Bitmap.CompressFormat.JPEG) ? file.getPath() : null;
            MAIN.post(() -> {
                if (listener != null) listener.putJPGFinished();
            });
        }).start();
    }

    /** Writes the bitmap as a PNG to dir/filePathName (a path in dir), sets path, then calls back. */
    public static void AsyncPutPng(String dir, String filePathName, Bitmap bitmap, putJPGListener listener) {
        new Thread(() -> {
            new File(dir).mkdirs();
            path = write(new File(filePathName), bitmap, Bitmap.CompressFormat.PNG) ? filePathName : null;
            MAIN.post(() -> {
                if (listener != null) listener.putJPGFinished();
            });
        }).start();
    }

    private static boolean write(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
