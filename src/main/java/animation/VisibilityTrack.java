/*
 * Answers whether an element is visible at a time from a step function: each flag holds from its
 * key time until the next one, and times before the first key count as visible.
 */
package animation;

import java.util.ArrayList;

public class VisibilityTrack {
    public ArrayList<Boolean> visibleFlags = new ArrayList<>();
    public ArrayList<Float> visibilityTimes = new ArrayList<>();

    public boolean isVisibleAt(long time) {
        ArrayList<Float> times = this.visibilityTimes;
        if (times == null) {
            return true;
        }
        if (times.size() == 1 && time >= this.visibilityTimes.get(0).floatValue()) {
            return this.visibleFlags.get(0).booleanValue();
        }
        if (this.visibilityTimes.size() <= 1) {
            return true;
        }
        float t = (float) time;
        if (t < this.visibilityTimes.get(0).floatValue()) {
            return true;
        }
        // With times 0, 5, 10 and flags true, false, true, time 7 stops at index 2 and returns
        // flag 1, false.
        int i = 1;
        while (i < this.visibilityTimes.size()) {
            if (t < this.visibilityTimes.get(i).floatValue()) {
                return this.visibleFlags.get(i - 1).booleanValue();
            }
            i++;
        }
        return this.visibleFlags.get(this.visibilityTimes.size() - 1).booleanValue();
    }
}
