/*
 * Evaluates a keyframed 2D scale at a given time: x and y factors are separate lists sharing one
 * list of key times, and both are interpolated at the same folded time. Before the first key it
 * returns the identity, and after repeatCount cycles it holds the last x and y.
 */
package animation;

import com.norratec.sggl.core.SGException;

import java.util.ArrayList;

import org.json.JSONArray;

import geometry.AffineMatrix;
import math.Interpolator;

public class ScaleTrack {
    public ArrayList<Float> keyTimes = new ArrayList<>();
    public ArrayList<Float> scaleXValues = new ArrayList<>();
    public ArrayList<Float> scaleYValues = new ArrayList<>();
    public int repeatCount = 1;

    public static void parseFloats(JSONArray array, ArrayList<Float> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(Float.valueOf((float) array.optDouble(i)));
            }
        }
    }

    public AffineMatrix getScaleAt(float time) throws SGException {
        // All three lists must have the same length and at least two entries, otherwise
        // SGException is thrown.
        if (this.keyTimes.size() < 2 || this.keyTimes.size() != this.scaleXValues.size() || this.keyTimes.size() != this.scaleYValues.size()) {
            throw new SGException("SGScaleAnimation:数据异常!");
        }
        float startTime = this.keyTimes.get(0).floatValue();
        ArrayList<Float> times = this.keyTimes;
        float endTime = times.get(times.size() - 1).floatValue();
        float duration = endTime - startTime;
        float finishTime = startTime + (this.repeatCount * duration);
        if (time < startTime) {
            return AffineMatrix.identity();
        }
        if (time >= finishTime) {
            ArrayList<Float> xs = this.scaleXValues;
            float lastX = xs.get(xs.size() - 1).floatValue();
            ArrayList<Float> ys = this.scaleYValues;
            return AffineMatrix.scale(lastX, ys.get(ys.size() - 1).floatValue());
        }
        // Fold the time back into the first cycle.
        while (time > endTime) {
            // Keys at 1 and 3 with repeatCount 2 end at 5; time 4.2 folds once to 2.2, between the
            // two keys.
            time -= duration;
        }
        return AffineMatrix.scale(Interpolator.interpolate(this.keyTimes, this.scaleXValues, time), Interpolator.interpolate(this.keyTimes, this.scaleYValues, time));
    }
}
