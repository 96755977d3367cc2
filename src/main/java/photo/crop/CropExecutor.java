/*
 * Singleton that queues decodes on a one-thread executor and posts each result back through its
 * Handler. init creates the instance if absent and replaces the executor, the setters fill the
 * request fields, execute snapshots them and submits a job, and release shuts the executor down
 * and drops the instance, after which getInstance returns null until init runs again.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropExecutor {

    // 字段
    public Context context = null;
    public Uri uri = null;
    public OnCropFinishListener listener;
    public int mode = MODE_URI;
    public int maxSize = 0;
    public int resId = 0;
    public static int MODE_URI = 1;
    public static int MODE_RESOURCE = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls init, which must
     * have one; listeners run on that thread.
     */
    public final Handler handler = new Handler();
    public ExecutorService executor;
    public static CropExecutor instance = null;


    public int getMode() {
        return mode;
    }

    /**
     * Shutting down the old executor lets its submitted jobs finish while new ones go to the fresh
     * pool.
     */
    public void restartExecutor() {
        if (executor != null) {
            stopExecutor();
        }
        // 单线程池，任务串行执行
        executor = Executors.newFixedThreadPool(1);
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

    public static CropExecutor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CropExecutor();
        }

        instance.restartExecutor();

    }

    public static void release() {
        if (instance != null) {
            instance.stopExecutor();
        }
        instance = null;
    }

    /**
     * init must run first, or executor is null. The fields are read when the task is submitted,
     * not when it runs.
     */
    public void execute() {
        final Context context = this.context;
        final Uri uri = this.uri;
        final int mode = this.mode;
        final int maxSize = this.maxSize;
        final int resId = this.resId;
        final OnCropFinishListener listener = this.listener;
        executor.submit(new Runnable() {

            @Override
            public void run() {

                final Bitmap bitmap;
                // Runs on the pool thread; decode failures come back as null, so the listener is
                // still posted unless an Error escapes the decode.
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
                        }
                    }
                });
            }
        });
    }

    /**
     * shutdown refuses new jobs but lets queued ones finish; clearing context does not affect
     * them, since execute gave each its own copy.
     */
    public void stopExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
    }
}
