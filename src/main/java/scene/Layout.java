package scene;

import geometry.AffineMatrix;
import geometry.Vector4;

/** An item's own size, and for the root the part of the screen it is shown in (null: all). */
public class Layout {
    public float width;
    public float height;
    public Vector4 viewport;

    public Vector4 rect() {
        return new Vector4(0, 0, width, height);
    }

    /** Fits the item's rect, centred, into bounds. */
    public AffineMatrix placeIn(Vector4 bounds) {
        if (bounds == null || width <= 0 || height <= 0) {
            return AffineMatrix.identity();
        }
        float s = Math.min(bounds.width() / width, bounds.height() / height);
        return AffineMatrix.scale(s, s).multiply(AffineMatrix.translate(
                bounds.x + (bounds.width() - width * s) / 2, bounds.y + (bounds.height() - height * s) / 2));
    }
}
