/*
 * Builds GPUImage tone filters (exposure, contrast, temperature, saturation, vignette, tint) from
 * float settings and renders a bitmap through them with GPUImage.getBitmapForMultipleFilters,
 * passing each output to an ImageResultListener. One method takes six values at once; the others
 * each wrap a single filter. Every call creates fresh filter objects, because the GPUImage helper
 * destroys each filter after rendering with it.
 */
package app.filter.engine;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import app.filter.listener.ImageResultListener;
import app.filter.tone.ContrastFilter;
import app.filter.tone.ExposureFilter;
import app.filter.tone.SaturationFilter;
import app.filter.tone.TemperatureFilter;
import app.filter.tone.TintFilter;
import app.filter.tone.VignetteFilter;

public class ToneFilterHelper {
    /**
     * 依次叠加六个调色滤镜，progress 少于六个时不处理
     */
    public static void applyAllTones(Bitmap bitmap, float[] progress, final ImageResultListener listener) {
        // With fewer than six values the listener is never called, so a caller waiting on the
        // callback gets nothing.
        if (progress.length < 6) {
            return;
        }
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        // Array slots are fixed: 0 exposure, 1 contrast, 2 temperature, 3 saturation, 4 vignette,
        // 5 tint; the single-filter methods number saturation third, temperature fourth, tint
        // fifth and vignette sixth, so slot order differs from their names.
        filterList.add(new ExposureFilter(progress[0]));
        filterList.add(new ContrastFilter(progress[1]));
        filterList.add(new TemperatureFilter(progress[2]));
        filterList.add(new SaturationFilter(progress[3]));
        filterList.add(new VignetteFilter(progress[4],0f));
        filterList.add(new TintFilter(progress[5]));
        // GPUImage renders the original bitmap separately through each filter on the calling
        // thread and calls response once per filter, so the listener runs before this method
        // returns and receives one bitmap per filter in list order.
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    /**
     * Single-filter case: the listener fires once, synchronously, with the exposure-filtered
     * bitmap.
     */
    public static void applyFirstTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new ExposureFilter(progress));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applySecondTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new ContrastFilter(progress));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applyThirdTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new SaturationFilter(progress));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applyFourthTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new TemperatureFilter(progress));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applyFifthTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new TintFilter(progress));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applySixthTone(Bitmap bitmap, float progress, final ImageResultListener listener) {
        List<GPUImageFilter> filterList = new LinkedList<GPUImageFilter>();
        filterList.add(new VignetteFilter(progress,0f));
        GPUImage.getBitmapForMultipleFilters(bitmap, filterList, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }
}
