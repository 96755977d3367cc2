package math;

import java.util.ArrayList;

/** Linear interpolation over key frames. */
public final class Interpolator {
    private Interpolator() {
    }

    /** The value at time t between the two key times around it; the end values outside them. */
    public static float interpolate(ArrayList<Float> times, ArrayList<Float> values, float t) {
        if (t <= times.get(0)) return values.get(0);
        for (int i = 1; i < times.size(); i++) {
            float t0 = times.get(i - 1), t1 = times.get(i);
            if (t <= t1) {
                if (t1 == t0) return values.get(i);
                float v0 = values.get(i - 1), v1 = values.get(i);
                return v0 + (v1 - v0) * (t - t0) / (t1 - t0);
            }
        }
        return values.get(values.size() - 1);
    }
}
