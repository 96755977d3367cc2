/*
 * Holds a 2D affine transform as six floats and builds, composes, inverts and applies it. multiply
 * chains transforms left to right, apply maps points, transform maps a rect to its bounding rect,
 * and toArray widens the transform into a GL 4x4 matrix.
 */
package geometry;

/**
 * A 2D affine transform: x' = a*x + d*y + g, y' = b*x + e*y + h. m.multiply(n) applies m first,
 * then n.
 */
public class AffineMatrix {
    public float a, b, d, e, g, h;

    public AffineMatrix(float a, float b, float d, float e, float g, float h) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.e = e;
        this.g = g;
        this.h = h;
    }

    public static AffineMatrix identity() {
        return new AffineMatrix(1, 0, 0, 1, 0, 0);
    }

    /** Counter-clockwise by the angle in radians. */
    public static AffineMatrix rotation(double radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new AffineMatrix(cos, sin, -sin, cos, 0, 0);
    }

    public static AffineMatrix scale(float sx, float sy) {
        return new AffineMatrix(sx, 0, 0, sy, 0, 0);
    }

    public static AffineMatrix translate(float dx, float dy) {
        return new AffineMatrix(1, 0, 0, 1, dx, dy);
    }

    public static AffineMatrix translation(float dx, float dy) {
        return translate(dx, dy);
    }

    /**
     * The result maps p to n.apply(this.apply(p)). Example: translate(1, 0).multiply(scale(2, 2))
     * gives g = 2*1 + 0 + 0 = 2, so (0, 0) goes to (2, 0), not (1, 0).
     */
    public AffineMatrix multiply(AffineMatrix n) {
        return new AffineMatrix(n.a * a + n.d * b, n.b * a + n.e * b, n.a * d + n.d * e, n.b * d + n.e * e,
                n.a * g + n.d * h + n.g, n.b * g + n.e * h + n.h);
    }

    public AffineMatrix concat(AffineMatrix n) {
        return multiply(n);
    }

    /**
     * Inverts the 2x2 part by its determinant; the new offset is that inverse applied to -(g, h).
     * A zero det gives infinite or NaN entries.
     */
    public AffineMatrix invert() {
        float det = a * e - b * d;
        return new AffineMatrix(e / det, -b / det, -d / det, a / det, (d * h - e * g) / det, (b * g - a * h) / det);
    }

    public Vector2 apply(Vector2 p) {
        return new Vector2(a * p.x + d * p.y + g, b * p.x + e * p.y + h);
    }

    /** The bounding rect of the transformed rect. */
    public Vector4 transform(Vector4 r) {
        // All four corners are mapped because a rotation or a negative scale can put any corner at
        // an extreme.
        Vector2[] corners = {apply(new Vector2(r.x, r.y)), apply(new Vector2(r.z, r.y)),
                apply(new Vector2(r.x, r.w)), apply(new Vector2(r.z, r.w))};
        Vector4 out = new Vector4(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
        for (Vector2 c : corners) {
            out = out.union(new Vector4(c.x, c.y, c.x, c.y));
        }
        return out;
    }

    /** The 4x4 column-major matrix, as GL takes it. */
    public void toArray(float[] out) {
        // out needs at least 16 entries. The zero fill clears stale slots, and the z row stays
        // identity.
        java.util.Arrays.fill(out, 0);
        out[0] = a;
        out[1] = b;
        out[4] = d;
        out[5] = e;
        out[10] = 1;
        out[12] = g;
        out[13] = h;
        out[15] = 1;
    }

    public float[] values() {
        return new float[]{a, b, d, e, g, h};
    }
}
