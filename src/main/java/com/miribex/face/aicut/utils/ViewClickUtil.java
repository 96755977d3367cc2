package com.miribex.face.aicut.utils;

import android.util.SparseArray;

/** Debounces clicks per key: a view id or one of the keys below. */
public class ViewClickUtil {
    public static final int BTN_HOME_EFFECT_CLICK = 1;
    public static final int BTN_SHARE_HOME_CLICK = 2;
    public static final int BTN_EDIT_DOUBLE_CLICK = 3;
    private static final long DEFAULT_INTERVAL_MS = 800;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static boolean isValidClick(int key) {
        return isValidClick(key, DEFAULT_INTERVAL_MS);
    }

    /** False when the last click with this key was less than intervalMs ago. */
    public static synchronized boolean isValidClick(int key, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(key);
        lastClicks.put(key, now);
        return last == null || now - last >= intervalMs;
    }
}
