/* Stand-in for the app's GL video pipeline (a renderer, which doesn't run here): see README. */
package com.miribex.face.aicut.effect.video_effect.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/** For DripVideoTA: the cut-out alone (second input) over each video frame. */
public class GPUImageVideoEffectTAFilter extends GPUImageTwoInputFilter {
    public GPUImageVideoEffectTAFilter() {
        super(GPUImageVideoEffectFilter.OVER);
    }
}
