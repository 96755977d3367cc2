/*
 * Stand-in for the GPU filter factory (565 filter types, each with its own shader and assets),
 * which would outgrow everything that calls it: every type gives a blend filter that draws its
 * layer picture, if one is set, over the photo at full strength (setMix lowers it).
 */
package app.image;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;

public final class GpuFilterFactory {
    private GpuFilterFactory() {
    }

    public static GPUImageFilter create(Context context, GPUFilterType type) {
        return new GPUImageAlphaBlendFilter(1f);
    }
}
