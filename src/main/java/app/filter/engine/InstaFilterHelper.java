/*
 * Thin entry point to InstaFilterEngine's CPU path, offering an asynchronous call that relays the
 * engine's result to a listener and a synchronous call that returns the bitmap.
 */
package app.filter.engine;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.cpu.CPUFilterType;

import app.filter.cpu.InstaFilterEngine;
import app.filter.listener.ImageResultListener;

/**
 * 不使用GPU的滤镜处理
 */
public class InstaFilterHelper {
    /**
     * The wrapper only forwards the bitmap, so a null listener throws once the engine responds.
     */
    public static void applyFilterAsync(Context context, Bitmap sourceBitmap, CPUFilterType filterType, final ImageResultListener listener) {
        InstaFilterEngine.applyAsync(context, sourceBitmap, filterType, new ImageResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static Bitmap applyFilter(Context context, Bitmap bitmap, CPUFilterType filterType) {
        return InstaFilterEngine.applySync(context, bitmap, filterType);
    }
}
