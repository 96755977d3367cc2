package app.filter.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Green-magenta tint tone; 0 keeps the picture. */
public class TintFilter extends GPUImageWhiteBalanceFilter {
    public TintFilter(float tint) {
        super(5000f, tint);
    }
}
