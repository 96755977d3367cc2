package geometry;

/** A rect from (x, y) to (z, w). */
public class Vector4 {
    public float x, y, z, w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float width() {
        return z - x;
    }

    public float height() {
        return w - y;
    }

    /** The rect r, given in this rect's unit frame, in this rect's space. */
    public Vector4 map(Vector4 r) {
        return toMatrix(AffineMatrix.identity()).transform(r);
    }

    /** The matrix that takes the unit rect onto this rect, then applies m. */
    public AffineMatrix toMatrix(AffineMatrix m) {
        return new AffineMatrix(width(), 0, 0, height(), x, y).multiply(m);
    }

    public Vector4 union(Vector4 r) {
        return new Vector4(Math.min(x, r.x), Math.min(y, r.y), Math.max(z, r.z), Math.max(w, r.w));
    }

    public boolean contains(Vector2 p) {
        return p.x >= x && p.x <= z && p.y >= y && p.y <= w;
    }
}
