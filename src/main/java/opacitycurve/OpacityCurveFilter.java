package opacitycurve;

import android.graphics.PointF;

import curve.CurveFilter;

/** A curve filter applied at a strength: 1 is the full curve, 0 leaves the picture. */
public class OpacityCurveFilter extends CurveFilter {
    private PointF[][] loaded;

    @Override
    protected void setCurves(PointF[][] read) {
        loaded = read;
        super.setCurves(read);
    }

    /** The curves drawn towards straight by 1 - opacity (mixing outputs is mixing the points). */
    public void setOpacity(float opacity) {
        PointF[][] mixed = new PointF[4][];
        for (int c = 0; c < 4; c++) {
            mixed[c] = new PointF[loaded[c].length];
            for (int i = 0; i < mixed[c].length; i++) {
                PointF p = loaded[c][i];
                mixed[c][i] = new PointF(p.x, p.x + (p.y - p.x) * opacity);
            }
        }
        super.setCurves(mixed);
    }
}
