package adrequest;

import com.google.android.gms.ads.AdRequest;

/** Makes the ad request that signals are collected for. */
public interface AdRequestProvider {
    AdRequest create();
}
