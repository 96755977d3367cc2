/*
 * Turns a keyframed angle track into a rotation matrix at a given time: identity before the first
 * key, the last angle after repeatCount cycles, and an interpolated angle in between.
 */
package animation;

import com.norratec.sggl.core.SGException;

import java.util.ArrayList;

import org.json.JSONArray;

import geometry.AffineMatrix;
import math.Interpolator;

public class RotateTrack {
    public ArrayList<Float> keyTimes = new ArrayList<>();
    public ArrayList<Float> keyValues = new ArrayList<>();
    public int repeatCount = 1;

    /**
     * Appends without clearing; a null array adds nothing, and optDouble gives NaN for a
     * non-numeric entry instead of skipping it.
     */
    public static void parseFloats(JSONArray array, ArrayList<Float> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(Float.valueOf((float) array.optDouble(i)));
            }
        }
    }

    public AffineMatrix getRotationAt(float time) throws SGException {
        if (this.keyTimes.size() < 2 || this.keyTimes.size() != this.keyValues.size()) {
            throw new SGException("SGRotateAnimation:数据异常!");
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
            ArrayList<Float> values = this.keyValues;
            // Degrees become radians: a last value of 90 gives about 1.571.
            return AffineMatrix.rotation((values.get(values.size() - 1).floatValue() * 3.141592653589793d) / 180.0d);
        }
        // Fold the time back into the first cycle.
        while (time > endTime) {
            // The strict comparison maps a time landing exactly on a later cycle boundary to
            // endTime, not startTime: keys 0 to 2 and time 4 give 2.
            time -= duration;
        }
        // Key values are in degrees.
        return AffineMatrix.rotation((Interpolator.interpolate(this.keyTimes, this.keyValues, time) * 3.141592653589793d) / 180.0d);
    }
}
