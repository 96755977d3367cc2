/* Stand-in for Google Mobile Ads (not served in a version that compiles the app's calls): an ad
 * service that never fills. Loads report a "no fill" LoadAdError on the main looper. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
