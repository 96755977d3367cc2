/*
 * Static per-action clocks: each method reports whether more than 200 ms passed since its own
 * previous call, then stores the current time, so the first call returns true. The state is shared
 * across all callers.
 */
package com.miribex.face.aicut.effect.view;

public class EditViewHideUtil {
    private static long lastTimeStampHide;
    private static long lastTimeStampShow;
    public static boolean isValidHide() {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTimeStampHide;
        ret = timeD > 200;
        lastTimeStampHide = currentTime;
        return ret;
    }
    public static boolean isValidShow() {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastTimeStampShow;
        ret = timeD > 200;
        lastTimeStampShow = currentTime;
        return ret;
    }

}
