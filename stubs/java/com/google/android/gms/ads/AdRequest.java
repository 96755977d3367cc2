/* Stand-in for Google Mobile Ads (not served in a version that compiles the app's calls): an ad
 * service that never fills. Loads report a "no fill" LoadAdError on the main looper. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
