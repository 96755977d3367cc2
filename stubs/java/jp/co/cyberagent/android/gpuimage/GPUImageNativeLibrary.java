/* Stand-in for GPUImage's GPUImageNativeLibrary: its Android .so can't load on this JVM, and the
 * app calls initGpuNativeLibrary(Context), which the served library lacks. The conversions the
 * library itself calls are done in Java. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImageNativeLibrary {
    private static Context appContext;

    public static void initGpuNativeLibrary(Context context) {
        appContext = context.getApplicationContext();
    }

    /** NV21 frame to pixels whose bytes in memory read R, G, B, A. */
    public static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out) {
        convert(yuv, width, height, out, true);
    }

    /** NV21 frame to ARGB ints. */
    public static void YUVtoARBG(byte[] yuv, int width, int height, int[] out) {
        convert(yuv, width, height, out, false);
    }

    private static void convert(byte[] yuv, int width, int height, int[] out, boolean rgba) {
        int frame = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (yuv[j * width + i] & 0xff) - 16);
                int uv = frame + (j >> 1) * width + (i & ~1);
                int v = (yuv[uv] & 0xff) - 128;
                int u = (yuv[uv + 1] & 0xff) - 128;
                int r = clamp((int) (1.164f * y + 1.596f * v));
                int g = clamp((int) (1.164f * y - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * y + 2.018f * u));
                out[j * width + i] = rgba ? (0xff << 24) | (b << 16) | (g << 8) | r : (0xff << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }

    /** Flips a bitmap read back from GL (bottom row first) upright, in place. */
    public static void adjustBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] top = new int[w], bottom = new int[w];
        for (int j = 0; j < h / 2; j++) {
            bitmap.getPixels(top, 0, w, 0, j, w, 1);
            bitmap.getPixels(bottom, 0, w, 0, h - 1 - j, w, 1);
            bitmap.setPixels(bottom, 0, w, 0, j, w, 1);
            bitmap.setPixels(top, 0, w, 0, h - 1 - j, w, 1);
        }
    }
}
