/*
 * Stand-in for the CPU filter engine (34 filter types, each its own image algorithm), which would
 * outgrow everything that calls it: every type gives an unchanged copy of the picture, so the
 * helpers that call it run.
 */
package app.filter.cpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.filter.listener.ImageResultListener;

import org.obvivex.instafilter.filter.cpu.CPUFilterType;

public final class InstaFilterEngine {
    private InstaFilterEngine() {
    }

    public static Bitmap applySync(Context context, Bitmap bitmap, CPUFilterType type) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Filters on a worker thread; the listener gets the result on the main thread. */
    public static void applyAsync(Context context, Bitmap bitmap, CPUFilterType type, ImageResultListener listener) {
        new Thread(() -> {
            Bitmap result = applySync(context, bitmap, type);
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        }).start();
    }
}
