/*
 * Static helpers that read and write single values in the "config" SharedPreferences file in
 * private mode (0). Each getter without a default delegates to its OrDefault variant with a fixed
 * fallback. Each put opens an editor, writes one key and commits synchronously, returning whether
 * the write reached storage.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    public static final String PREFS_NAME = "config";

    /**
     * A missing key yields false.
     */
    public static boolean getBoolean(Context context, String k) {
        return getBooleanOrDefault(context, k, false);

    }

    public static boolean getBooleanOrDefault(Context context, String k, boolean d) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // SharedPreferences throws ClassCastException when the key holds another type, so each key
        // must be read with the type it was written with.
        return prefs.getBoolean(k, d);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key;
     * getInt and getLong behave the same way.
     */
    public static float getFloat(Context context, String k) {
        float rtv = getFloatOrDefault(context, k, -1);
        return rtv;
    }

    public static float getFloatOrDefault(Context context, String k, float d) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getFloat(k, d);
    }

    public static int getInt(Context context, String k) {
        int rtv = getIntOrDefault(context, k, -1);
        return rtv;
    }

    public static int getIntOrDefault(Context context, String k, int d) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getInt(k, d);
    }

    public static long getLong(Context context, String k) {
        return getLongOrDefault(context, k, -1L);
    }

    public static long getLongOrDefault(Context context, String k, long d) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getLong(k, d);
    }

    /**
     * A missing key yields null.
     */
    public static String getString(Context context, String k) {
        String rtv = getStringOrDefault(context, k, null);
        return rtv;
    }

    public static String getStringOrDefault(Context context, String k, String d) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getString(k, d);
    }

    public static boolean putBoolean(Context context, String k, boolean v) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(k, v);
        // commit blocks the calling thread until the write finishes and returns false if it
        // failed; the other put methods work the same way.
        return editor.commit();
    }

    public static boolean putFloat(Context context, String k, float v) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(k, v);
        return editor.commit();
    }

    public static boolean putInt(Context context, String k, int v) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(k, v);
        return editor.commit();
    }

    public static boolean putLong(Context context, String k, long v) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(k, v);
        return editor.commit();
    }

    public static boolean putString(Context context, String k, String v) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(k, v);
        return editor.commit();
    }
}
