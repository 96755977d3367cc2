package app.filter.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/** Saturation tone; 1 keeps the picture, 0 is gray. */
public class SaturationFilter extends GPUImageSaturationFilter {
    public SaturationFilter(float saturation) {
        super(saturation);
    }
}
