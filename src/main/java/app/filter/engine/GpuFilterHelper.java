/*
 * Wraps GpuFilterFactory, ImageFilterRunner and FilterUtils to run GPUImage filters on bitmaps,
 * either asynchronously through an ImageResultListener or synchronously with a returned bitmap.
 * Filters are built by type via createFilter, applied, then released through
 * FilterUtils.recycleTextures with a boolean forwarded from the caller. Once a releasing method
 * has run, its filter is not meant to be reused.
 */
package app.filter.engine;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import app.image.FilterUtils;
import app.image.GpuFilterFactory;
import app.image.ImageFilterRunner;
import app.filter.listener.ImageResultListener;

/**
 * 效果图是分为GPU和非GPU
 */
public class GpuFilterHelper {

    /**
     * The filter is released inside the callback before the listener sees the result, so it is
     * already unusable when onResult runs.
     */
    public static void applyFilterAndRecycle(final Bitmap bitmap, final GPUImageFilter filter, final ImageResultListener listener) {
        ImageFilterRunner.process(bitmap, filter, new ImageResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                releaseFilter(filter);
                listener.onResult(bitmap);
            }
        });
    }

    /**
     * Follows the same path as applyFilterAndRecycle but never releases the filter; the caller
     * keeps ownership and can free it with releaseFilter.
     */
    public static void applyFilterAsync(Bitmap bitmap, final GPUImageFilter filter, final ImageResultListener listener) {
        ImageFilterRunner.process(bitmap, filter, new ImageResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                listener.onResult(bitmap);
            }
        });
    }

    public static void applyFilterType(Context context, Bitmap sourceBitmap, GPUFilterType filterType, ImageResultListener listener) {
        GPUImageFilter filter = createFilter(context, filterType);
        applyFilterAndRecycle(sourceBitmap, filter, listener);


    }

    /**
     * Falls back to a plain GPUImageFilter when the factory yields null or the layer bitmap is
     * null or recycled; a type that maps to a non-mix-blend filter makes the cast throw
     * ClassCastException.
     */
    public static GPUImageFilter createFilterWithLayer(final Context context, final GPUFilterType type, final Bitmap layerBit) {
        jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter filter = (jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) GpuFilterFactory.create(context, type);
        if (filter == null || layerBit == null || layerBit.isRecycled()) {
            return new GPUImageFilter();
        }
        filter.setBitmap(layerBit);
        return filter;
    }


    public static GPUImageFilter createFilter(final Context context, final GPUFilterType type) {
        return GpuFilterFactory.create(context,type);
    }

    public static Bitmap applyFilter(Bitmap bitmap, GPUImageFilter filter) {
        return applyFilterWithRecycle(bitmap,filter,true);
    }

    /**
     * recycle is forwarded to FilterUtils.recycleTextures after filtering; applyFilter always
     * passes true.
     */
    public static Bitmap applyFilterWithRecycle(Bitmap bitmap, GPUImageFilter filter, boolean recycle) {
        Bitmap result = FilterUtils.filterBitmap(bitmap,filter);
        releaseFilterOptionally(filter,recycle);
        return result;
    }

    public static Bitmap applyFilterTypeSync(Context context, Bitmap sourceBitmap, GPUFilterType filterType) {
        GPUImageFilter filter = createFilter(context, filterType);
        Bitmap result = applyFilter(sourceBitmap,filter);
        releaseFilter(filter);
        return result;
    }

    /**
     * filterType must produce a GPUImageMixBlendFilter, otherwise the cast throws
     * ClassCastException before any filtering happens.
     */
    public static Bitmap applyFilterWithMix(Context context, Bitmap sourceBitmap, GPUFilterType filterType, float mix) {
        GPUImageFilter filter = createFilter(context, filterType);
        //和透明度有关系
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) filter).setMix(mix);
        Bitmap result = applyFilter(sourceBitmap,filter);
        releaseFilter(filter);
        return result;
    }

    public static void releaseFilter(GPUImageFilter filter) {
        releaseFilterOptionally(filter,true);
    }

    public static void releaseFilterOptionally(GPUImageFilter filter, boolean recycleSecondBmp) {
        FilterUtils.recycleTextures(filter, recycleSecondBmp);
    }
}
