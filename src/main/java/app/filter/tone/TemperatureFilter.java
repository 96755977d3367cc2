package app.filter.tone;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Colour temperature tone, in kelvin (5000 keeps the picture). */
public class TemperatureFilter extends GPUImageWhiteBalanceFilter {
    public TemperatureFilter(float temperature) {
        super(temperature, 0f);
    }
}
