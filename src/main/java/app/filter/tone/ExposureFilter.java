/*
 * Passes the exposure value straight to GPUImage's exposure filter, adding nothing.
 */
package app.filter.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/** Exposure tone, in stops. */
public class ExposureFilter extends GPUImageExposureFilter {
    public ExposureFilter(float exposure) {
        super(exposure);
    }
}
