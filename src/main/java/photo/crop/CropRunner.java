/*
 * Decodes one image on a new CropThread and posts the result through a Handler bound to the thread
 * that created the runner. Call setUri or setResource and setListener, then start2; crop decodes
 * by mode and delivers once, clearing listener and bitmap afterwards.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class CropRunner {

    public Context context = null;
    public Uri uri = null;
    public int mode = MODE_URI;
    public OnCropFinishListener listener;
    public int maxSize = 0;
    public int resId = 0;
    public Bitmap bitmap = null;
    public static int MODE_URI = 1;
    public static int MODE_RESOURCE = 2;
    /**
     * Bound to the Looper of the constructing thread, which must have one; the listener runs
     * there.
     */
    public final Handler handler = new Handler();


    public void start2() {
        CropThread t = new CropThread(this);
        t.start();
    }

    public static class CropThread extends Thread {

        public CropRunner owner;

        public CropThread(CropRunner owner) {

            this.owner = owner;
        }

        @Override
        public void run() {
            owner.crop();
        }

    }

    public int getMode() {
        return mode;
    }


    public void crop() {
        // The result is kept in a field because the posted Runnable reads it later on the handler
        // thread.
        bitmap = null;
        if (mode == MODE_RESOURCE) {
            bitmap = BitmapUtils2.decodeResource(context, resId, maxSize);
        } else {
            bitmap = BitmapUtils2.decodeUri(context, uri, maxSize);
        }
        // 回到主线程通知监听器
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onBitmapCropFinish(bitmap);
                    // Clearing both drops the runner's references, and a repeated post finds a
                    // null listener and does nothing.
                    bitmap = null;
                }
                listener = null;

            }
        });
    }

    public void setResource(Context context, int resId, int maxSize) {
        this.context = context;
        this.resId = resId;
        this.maxSize = maxSize;
        mode = MODE_RESOURCE;
    }


    public void setUri(Context context, Uri uri, int maxSize) {
        this.context = context;
        this.uri = uri;
        this.maxSize = maxSize;
        mode = MODE_URI;
    }

    public void setListener(OnCropFinishListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static class EmptyRunnable implements Runnable {
        @Override
        public void run() {

        }
    }

}
