package math;

/** A 2D affine transform: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
public class AffineMatrix {
    private final float a, b, c, d, tx, ty;

    private AffineMatrix(float a, float b, float c, float d, float tx, float ty) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.tx = tx;
        this.ty = ty;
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

    /** The 4x4 column-major matrix, as GL takes it. */
    public void toArray(float[] out) {
        java.util.Arrays.fill(out, 0);
        out[0] = a;
        out[1] = b;
        out[4] = c;
        out[5] = d;
        out[10] = 1;
        out[12] = tx;
        out[13] = ty;
        out[15] = 1;
    }
}
