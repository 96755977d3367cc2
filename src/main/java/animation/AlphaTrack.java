/*
 * Evaluates a keyframed opacity at a given time. Key times and values are parallel lists;
 * getAlphaAt plays the keys repeatCount times, returns 1.0 before the first key and holds the last
 * value after the final cycle.
 */
package animation;

import com.norratec.sggl.core.SGException;

import java.util.ArrayList;

import org.json.JSONArray;

import math.Interpolator;

public class AlphaTrack {
    public ArrayList<Float> keyTimes = new ArrayList<>();
    public ArrayList<Float> keyValues = new ArrayList<>();
    public int repeatCount = 1;

    public static void parseFloats(JSONArray array, ArrayList<Float> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(Float.valueOf((float) array.optDouble(i)));
            }
        }
    }

    public float getAlphaAt(float time) throws SGException {
        if (this.keyTimes.size() < 2 || this.keyTimes.size() != this.keyValues.size()) {
            throw new SGException("SGAlphaTrack:数据异常!");
        }
        float startTime = this.keyTimes.get(0).floatValue();
        ArrayList<Float> times = this.keyTimes;
        float endTime = times.get(times.size() - 1).floatValue();
        float duration = endTime - startTime;
        // With keys at 0 and 2 and repeatCount 3, playback ends at 6 and time 4.5 folds to 0.5.
        // Equal key times give zero duration, so any time from the start returns the last value.
        float finishTime = startTime + (this.repeatCount * duration);
        if (time < startTime) {
            return 1.0f;
        }
        if (time >= finishTime) {
            ArrayList<Float> values = this.keyValues;
            return values.get(values.size() - 1).floatValue();
        }
        // Fold the time back into the first cycle.
        while (time > endTime) {
            time -= duration;
        }
        return Interpolator.interpolate(this.keyTimes, this.keyValues, time);
    }
}
