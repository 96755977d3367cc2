/*
 * Filters a bitmap on a single-thread ExecutorService and posts the result back through a Handler
 * bound to the looper of the thread that constructed the object. Call startExecutor (or reset) and
 * setParams before runInBackground. release shuts the pool down, and work already queued still
 * finishes.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.FilterResultListener;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 线程池处理滤镜
 */
public class FilterExecutor {
    public void startExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public void shutdownExecutor() {
        if (executor != null) executor.shutdown();
    }

    public void release() {
        shutdownExecutor();
    }

    public void reset() {
        startExecutor();
    }

    private Bitmap sourceBitmap;
    private GPUImageFilter filter; //注意泄漏
    private FilterResultListener listener;
    private final Handler handler = new Handler();
    public ExecutorService executor;

    public void runInBackground() {
        // Copies the bitmap and filter into locals, so a later setParams does not change a task
        // that is already queued. The listener, by contrast, is read only when the result arrives.
        final Bitmap taskBitmap = sourceBitmap;
        final GPUImageFilter taskFilter = filter;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                //耗时操作
                final Bitmap b = FilterUtils.filterBitmap(taskBitmap, taskFilter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            sourceBitmap = null;
                            listener.onFilterResult(b);
                        }
                    }
                });
            }
        });
    }

    public void setParams(Bitmap bitmap, GPUImageFilter filter, FilterResultListener listener) {
        this.sourceBitmap = bitmap;
        this.filter = filter;
        this.listener = listener;
    }
}
