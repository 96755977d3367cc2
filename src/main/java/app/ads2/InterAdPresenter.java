/*
 * Turns InterAdPolicy decisions into interstitial show calls on the IntAdManager instance for the
 * SDK's ad unit id. showAdForPlacement runs a placement rate roll, then the user type, first-show,
 * daily cap and interval checks, and stops at the first failure. Only when all pass does it call
 * showInterAd, or showSaveAd for saves, which may give way to the rate prompt. showInterAd records
 * the show count and time when the timed show reports success. tryShowInter is a lighter path that
 * shows after a short delay and records nothing.
 */
package app.ads2;

import android.app.Activity;
import android.os.Handler;

import interstitial.IntAdManager;
import app.rate.RateHelper;
import adsdk.AdSdkInitializer;

public class InterAdPresenter {

    /**
     * The checks short-circuit left to right, so the random load roll happens only after the
     * cheaper checks pass. No daily cap or interval check is made here.
     */
    public static void tryShowInter(Activity activity) {
        boolean typeAllowed = InterAdPolicy.isUserTypeAllowed();
        boolean firstOk = typeAllowed && InterAdPolicy.hasReachedFirstShow();
        boolean allowed = firstOk && InterAdPolicy.isLoadAllowed();
        if (allowed) {
            showAdDelayed(activity);
        }
    }

    public static void showAdDelayed(Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The show runs 100 ms later with a null callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).show(activity, null);
            }
        }, 100);
    }

    public static void showInterAd(Activity activity) {
        final IntAdManager manager = IntAdManager.getInstance(AdSdkInitializer.getAdUnitId());
        manager.showWithTimeout(activity, 80L, new IntAdManager.AdListener() {
            @Override
            public void showSucc() {
                // The count and timestamp are written before show is called, so belowMaxCount and
                // isIntervalElapsed count this ad even if the show itself then fails.
                InterAdPolicy.incrementShowCount();
                InterAdPolicy.saveLastShowTime();
                manager.show(activity, new IntAdManager.CloseCallback() {
                    @Override
                    public void onError(int e) {
                    }

                    @Override
                    public void onDone() {
                    }
                });
            }

            @Override
            public void showFail(int e) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdColse() {
            }

            @Override
            public void reloadAd() {
            }

            @Override
            public void onAdTimeOut() {
            }
        });
    }

    public static void showSaveAd(Activity activity) {
        // When the no-rate flag is set and RateHelper decides to show its prompt, the ad is
        // skipped for this save.
        if (InterAdPolicy.isSaveWithoutRate()) {
            RateHelper helper = new RateHelper(false);
            if (helper.shouldShowRate(activity)) {
                return;
            }
        }
        showInterAd(activity);
    }

    /**
     * Show ad only when requirements are met for the placement type.
     */
    public static void showAdForPlacement(Activity activity, String type) {
        // An unrecognised type leaves allowed false, so nothing is shown.
        boolean allowed = false;
        if ("enter".equals(type)) {
            allowed = InterAdPolicy.isEnterRateAllowed();
        }
        if ("back".equals(type)) {
            allowed = InterAdPolicy.isBackRateAllowed();
        }
        if ("save".equals(type)) {
            allowed = InterAdPolicy.isSaveRateAllowed();
        }
        // Each later gate runs only if the earlier ones passed. For example, a failed back roll
        // skips all the config and preference reads.
        if (allowed) {
            allowed = InterAdPolicy.isUserTypeAllowed();
        }
        if (allowed) {
            allowed = InterAdPolicy.hasReachedFirstShow();
        }
        if (allowed) {
            allowed = InterAdPolicy.belowMaxCount();
        }
        if (allowed) {
            allowed = InterAdPolicy.isIntervalElapsed();
        }
        if (allowed) {
            if ("save".equals(type)) {
                showSaveAd(activity);
            } else {
                showInterAd(activity);
            }
        }
    }
}
