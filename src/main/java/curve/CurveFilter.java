package curve;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Tone curves from a curve file: ".acv" (curve points of the composite, red, green and blue
 * curves) or ".dat" (a 256-value table per channel: red, green, blue).
 */
public class CurveFilter extends GPUImageToneCurveFilter {
    private String format = "acv";

    public void loadAcv(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readShort(); // version
        int count = data.readShort();
        PointF[][] read = new PointF[4][];
        for (int c = 0; c < count; c++) {
            PointF[] points = new PointF[data.readShort()];
            for (int i = 0; i < points.length; i++) {
                float y = data.readShort() / 255f;
                points[i] = new PointF(data.readShort() / 255f, y);
            }
            if (c < 4) read[c] = points;
        }
        in.close();
        setCurves(read);
    }

    public void loadDat(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        PointF[][] read = new PointF[4][];
        for (int c = 1; c < 4; c++) {
            read[c] = new PointF[256];
            for (int i = 0; i < 256; i++) read[c][i] = new PointF(i / 255f, data.readUnsignedByte() / 255f);
        }
        in.close();
        setCurves(read);
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** Sets the curves (composite, red, green, blue); a missing one stays straight. */
    protected void setCurves(PointF[][] read) {
        PointF[] straight = {new PointF(0, 0), new PointF(1, 1)};
        for (int c = 0; c < 4; c++) if (read[c] == null || read[c].length < 2) read[c] = straight;
        setRgbCompositeControlPoints(read[0]);
        setRedControlPoints(read[1]);
        setGreenControlPoints(read[2]);
        setBlueControlPoints(read[3]);
    }
}
