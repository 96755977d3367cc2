package app.filter.tone;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** Darkens towards the corners from the start distance on, to the gray level given (0 is black). */
public class VignetteFilter extends GPUImageVignetteFilter {
    public VignetteFilter(float start, float gray) {
        super(new PointF(0.5f, 0.5f), new float[]{gray, gray, gray}, start, 0.75f);
    }
}
