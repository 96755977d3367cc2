/*
 * Passes the contrast value straight to GPUImage's contrast filter and adds no behaviour of its
 * own.
 */
package app.filter.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/** Contrast tone; 1 keeps the picture. */
public class ContrastFilter extends GPUImageContrastFilter {
    public ContrastFilter(float contrast) {
        super(contrast);
    }
}
