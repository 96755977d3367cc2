/*
 * Stand-in for the analytics SDK's internal logger, under the minified name the app calls (no
 * served version exposes it): two log levels, written to the Android log.
 */
package com.flurry.sdk;

import android.util.Log;

public final class y1_2 {
    private y1_2() {
    }

    /** Error level. */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /** Debug level. */
    public static void k(String tag, String message) {
        Log.d(tag, message);
    }
}
