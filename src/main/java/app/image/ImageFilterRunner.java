/*
 * Two ways to filter a bitmap off the main thread. process builds a throwaway FilterExecutor whose
 * wrapping listener shuts it down before forwarding the result, so each call owns one
 * single-thread pool. The instance methods instead start a new Thread for each runInBackground
 * call and post the result through a Handler bound to the constructing thread's looper. setParams
 * must be called before runInBackground.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Handler;

import callback.FilterResultListener;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ImageFilterRunner {




    public static void process(Bitmap bitmap, GPUImageFilter filter, FilterResultListener listener){
        final FilterResultListener listener_f = listener;
        FilterExecutor e = new FilterExecutor();
        e.startExecutor();
        e.setParams(bitmap, filter, new FilterResultListener() {
            @Override
            public void onFilterResult(Bitmap bitmap) {
                // This runs on the thread that called process, after the filtering task has
                // finished, so shutting down loses no queued work.
                e.release();
                if (listener_f != null) {
                    listener_f.onFilterResult(bitmap);
                }
            }
        });
        e.runInBackground();
    }

    private Bitmap sourceBitmap;
    private GPUImageFilter filter; //注意泄漏
    private FilterResultListener listener;
    private final Handler handler = new Handler();

    public void runInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //耗时操作
                final Bitmap b = FilterUtils.filterBitmap(sourceBitmap, filter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            sourceBitmap = null;
                            listener.onFilterResult(b);
                        }
                    }
                });
            }
        }).start();
    }

    public void setParams(Bitmap bitmap, GPUImageFilter filter, FilterResultListener listener) {
        this.sourceBitmap = bitmap;
        this.filter = filter;
        this.listener = listener;
    }
}
