package support;

import android.os.SystemClock;

import ads.util.AdEventLogger;

/** Times one load of an ad unit and reports it as an ad event. */
public class AdStats {
    private final String kind;
    private final String network;
    private final String adUnitId;
    private long startMs;

    public AdStats(String kind, String network, String adUnitId) {
        this.kind = kind;
        this.network = network;
        this.adUnitId = adUnitId;
    }

    public void start() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void report(boolean done) {
        AdEventLogger.logEvent("ad_load_" + kind + "_" + network, adUnitId,
                (done ? "done " : "stopped ") + (SystemClock.elapsedRealtime() - startMs) + "ms");
    }
}
