/* Stand-in for Google Mobile Ads (not served in a version that compiles the app's calls): an ad
 * service that never fills. Loads report a "no fill" LoadAdError on the main looper. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** What every load of this stand-in ends in: no ad fills here. */
    public static void reportNoFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill: no ad service here")));
    }
}
