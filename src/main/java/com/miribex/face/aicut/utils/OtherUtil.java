package com.miribex.face.aicut.utils;

import android.app.ActivityManager;
import android.content.Context;

public class OtherUtil {
    /** The longest side a source photo is decoded to: less on devices with little memory. */
    public static int getMaxSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() <= 128 ? 1280 : 1920;
    }
}
