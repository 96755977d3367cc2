/*
 * Converts a 0–100 slider progress into each adjustment's parameter range by linear interpolation
 * in mapPercentage; ranges given high-to-low invert the slider.
 */
package app.filter.engine;

public class ProgressMapper {

    public static float mapToZeroToTwo(int progress) {
        return mapPercentage(progress, 0, 2);
    }

    public static float mapToSaturation(int progress) {
        return mapPercentage(progress, -0.2f, 0.2f);
    }

    public static float mapToExposure(int progress) {
        // Both ranges meet at 1.0 when progress is 50, so the curve stays continuous: 0 gives 0.8,
        // 49 gives 0.996, 50 gives 1.0, 100 gives 1.4, with steps twice as large above the
        // midpoint.
        return progress < 50 ? mapPercentage(progress, 0.8f, 1.2f) : mapPercentage(progress, 0.6f, 1.4f);
    }

    public static float mapToVibrance(int progress) {
        return mapPercentage(progress, -0.2f, 0.2f);
    }

    public static float mapToContrast(int progress) {
        return mapPercentage(progress, 0.00f, 2.00f);
    }

    public static float mapToReverseContrast(int progress) {
        return mapPercentage(progress, 1.2f, 0.8f);
    }

    public static float mapToFade(int progress) {
        return mapPercentage(progress, 1.0f, 0.0f);
    }

    public static float mapToHue(int progress) {
        return mapPercentage(progress, 0.0f, 360.0f);
    }

    public static float mapToGamma(int progress) {
        return mapPercentage(progress, 0.0f, 2.0f);
    }

    public static float mapToSharpness(int progress) {
        return mapPercentage(progress, 0.0f, 2.0f);
    }

    public static float mapToOpacity(int progress) {
        return mapPercentage(progress, 0.0f, 1.0f);
    }

    public static float mapToOffset(int progress) {
        return mapPercentage(progress, -0.5f, 0.5f);
    }

    public static float mapToTemperature(int progress) {
        // Same split as exposure: 0 gives 4000, 50 gives 5000 from either range, and 100 gives
        // 8000.
        return progress < 50 ? mapPercentage(progress, 4000, 6000) : mapPercentage(progress, 2000, 8000);
    }

    public static float mapToTint(int progress) {
        return mapPercentage(progress, -100, 100);
    }

    public static float mapToBlur(int progress) {
        return mapPercentage(progress, 0f, 10f);
    }

    public static float mapToVignette(int progress) {
        return mapPercentage(progress, 0.75f, 0.30f);
    }

    public static float mapPercentage(final int percentage,
            final float start, final float end) {
        // There is no clamping, so progress outside 0–100 extrapolates; for example, contrast at
        // 150 yields 3.0. Saturation at 75: 0.4 * 75 / 100 - 0.2 = 0.1.
        return (end - start) * percentage / 100.0f + start;
    }

}
