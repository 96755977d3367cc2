package effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** Blends a texture over a picture. */
public final class BlendUtil {
    private BlendUtil() {
    }

    /**
     * A new bitmap of base's size: base with layer stretched over it in the given mode. The base
     * is recycled when recycleBase is set (the filters pass their own intermediate bitmaps).
     */
    public static Bitmap blend(Bitmap base, Bitmap layer, PorterDuff.Mode mode, boolean recycleBase) {
        Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(base, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(layer, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        if (recycleBase) base.recycle();
        return out;
    }
}
