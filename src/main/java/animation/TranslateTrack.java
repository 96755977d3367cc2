/*
 * Evaluates a keyframed 2D offset at a given time, interpolating x and y separately at the same
 * folded time. Before the first key it returns the identity, which is no offset, and once
 * repeatCount cycles have passed it holds the last x and y.
 */
package animation;

import com.norratec.sggl.core.SGException;

import java.util.ArrayList;

import org.json.JSONArray;

import geometry.AffineMatrix;
import math.Interpolator;

public class TranslateTrack {
    public ArrayList<Float> keyTimes = new ArrayList<>();
    public ArrayList<Float> xValues = new ArrayList<>();
    public ArrayList<Float> yValues = new ArrayList<>();
    public int repeatCount = 1;

    public static void parseFloats(JSONArray array, ArrayList<Float> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(Float.valueOf((float) array.optDouble(i)));
            }
        }
    }

    public AffineMatrix getTranslateAt(float time) throws SGException {
        if (this.keyTimes.size() < 2 || this.keyTimes.size() != this.xValues.size() || this.keyTimes.size() != this.yValues.size()) {
            throw new SGException("SGTranAnimation:数据异常!");
        }
        float startTime = this.keyTimes.get(0).floatValue();
        ArrayList<Float> times = this.keyTimes;
        float endTime = times.get(times.size() - 1).floatValue();
        float duration = endTime - startTime;
        // With repeatCount 0 the finish time equals the start, so every time from the first key on
        // returns the last offset.
        float finishTime = startTime + (this.repeatCount * duration);
        if (time < startTime) {
            return AffineMatrix.identity();
        }
        if (time >= finishTime) {
            ArrayList<Float> xs = this.xValues;
            float lastX = xs.get(xs.size() - 1).floatValue();
            ArrayList<Float> ys = this.yValues;
            return AffineMatrix.translate(lastX, ys.get(ys.size() - 1).floatValue());
        }
        // Fold the time back into the first cycle.
        while (time > endTime) {
            // Keys at 0 and 4 with repeatCount 3 end at 12; time 9 folds to 5, then to 1.
            time -= duration;
        }
        return AffineMatrix.translate(Interpolator.interpolate(this.keyTimes, this.xValues, time), Interpolator.interpolate(this.keyTimes, this.yValues, time));
    }
}
