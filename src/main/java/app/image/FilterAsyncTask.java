/*
 * Runs FilterUtils.filterBitmap on an AsyncTask worker thread and hands the result to a listener
 * on the main thread. start builds a new task for each call, since an AsyncTask can execute only
 * once, and sets its fields before execute.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import callback.FilterResultListener;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 异步处理滤镜
 */
public class FilterAsyncTask extends AsyncTask<String, Void, Bitmap> {

    public static void start(Bitmap bitmap, GPUImageFilter filter, FilterResultListener listener) {
        FilterAsyncTask asyncTask = new FilterAsyncTask();
        asyncTask.setParams(bitmap, filter, listener);
        asyncTask.execute();
    }

    public Bitmap sourceBitmap;
    public GPUImageFilter filter; //注意泄漏
    public FilterResultListener listener;

    @Override
    protected Bitmap doInBackground(String... params) {
        //耗时操作
        Bitmap b = FilterUtils.filterBitmap(sourceBitmap, filter);
        return b;
    }

    @Override
    protected void onPostExecute(Bitmap finalBmp) {
        if (listener != null) {
            // Drops the source reference before the result is delivered; with no listener the
            // result is discarded and the source is kept.
            sourceBitmap = null;
            listener.onFilterResult(finalBmp);
        }
    }

    public void setParams(Bitmap bitmap, GPUImageFilter filter, FilterResultListener listener) {
        this.sourceBitmap = bitmap;
        this.filter = filter;
        this.listener = listener;
    }

}
