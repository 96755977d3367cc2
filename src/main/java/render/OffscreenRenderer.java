/*
 * Wraps GPUImage's PixelBuffer. Calls run in order: construct it at the output size, set a
 * renderer, read the bitmap, then release it, which destroys the buffer.
 */
package render;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/** Renders a filter into a w x h picture, off screen. */
public class OffscreenRenderer {
    private final PixelBuffer buffer;

    public OffscreenRenderer(int width, int height) {
        buffer = new PixelBuffer(width, height);
    }

    public void setRenderer(GPUImageRenderer renderer) {
        buffer.setRenderer(renderer);
    }

    public Bitmap getBitmap() {
        return buffer.getBitmap();
    }

    public void release() {
        buffer.destroy();
    }
}
