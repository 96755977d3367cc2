/*
 * Makes a desaturated copy of a bitmap by drawing it through a colour-matrix filter onto a new
 * ARGB_8888 bitmap of the same size, leaving the source unchanged.
 */
package effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Colour effects on whole pictures. */
public final class ImageEffects {
    private ImageEffects() {
    }

    /** A gray copy of the picture; opaque unless keepAlpha. */
    public static Bitmap grayscale(Bitmap bitmap, boolean keepAlpha) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        if (!keepAlpha) {
            // getArray gives the matrix's own 4x5 array. Its fourth row computes alpha, so zero
            // weights plus an offset of 255 make every output pixel fully opaque.
            float[] m = matrix.getArray();
            m[15] = 0;
            m[16] = 0;
            m[17] = 0;
            m[18] = 0;
            m[19] = 255;
        }
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
