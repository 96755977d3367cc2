/* Stand-in for Google Mobile Ads (not served in a version that compiles the app's calls): an ad
 * service that never fills. Loads report a "no fill" LoadAdError on the main looper. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
