/*
 * Runs a waterfall of app-open ad sources for one config key. The constructor builds the ordered
 * source list from ad config. loadNextAd requests one source at a time, and onLoadFailed calls it
 * again, so a failure falls through to the next source. The loaded, requesting and showing flags
 * carry state between the load callbacks, canShowAd and showAd. For the key "base_appopenad",
 * showAd replaces an idle or showing loader in App.appOpenLoader with a fresh one that starts
 * loading.
 */
package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import android.app.Activity;
import android.content.Context;

import com.weldanor.photoeditor.AIeffect.application.App;

import java.util.ArrayList;
import java.util.List;

import ads.core.AdConfigLoader;

public class AppOpenAdLoader implements AbstractAppOpenAd.LoadCallback, AbstractAppOpenAd.ShowCallback {
    public AbstractAppOpenAd currentAd;
    public List<AbstractAppOpenAd> ads = new ArrayList<>();
    /**
     * Position in ads of the next source to try. This class only increments it, so each source is
     * requested at most once per loader, and loadNextAd stops once it passes the end.
     */
    public int nextIndex = 0;
    public boolean loaded = false;
    public boolean requesting = false;
    /**
     * Set true by showAd; within this class only loadAdList, run from the constructor, sets it
     * back to false.
     */
    public boolean showing;
    public AdStateListener listener;
    public static String defaultKey = "";
    public String adUnitId;
    public Context context;
    public Activity activity;

    /**
     * Reads the context from the current App.appOpenLoader, so that field must already hold a
     * loader; the replacement uses the base key and starts its first request at once.
     */
    public static void initBaseAd() {
        Context context = App.appOpenLoader.getContext();
        App.appOpenLoader = new AppOpenAdLoader("base_appopenad", context);
        App.appOpenLoader.loadNextAd();
    }

    public AppOpenAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
        loadAdList();
    }

    @Override
    public void onLoaded() {
        currentAd.setLoadCallback(null);
        loaded = true;
        requesting = false;
        if (this.listener != null) {
            this.listener.onStateChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        currentAd.setLoadCallback(null);
        requesting = false;
        // With sources A, B, C and A failing, nextIndex is already 1, so B is requested next;
        // after the last source fails, loadNextAd returns without a request and the loader is left
        // idle.
        loadNextAd();
    }

    @Override
    public void onShowStart() {
    }

    @Override
    public void onShowEnd() {
    }

    /**
     * Runs the same checks as showAd without side effects; for the base key, an idle or showing
     * loader answers false here, where showAd would replace the loader instead.
     */
    public boolean canShowAd() {
        boolean idle = !isRequesting() && !isLoaded();
        if ((showing || idle) && adUnitId.equals("base_appopenad")) {
            return false;
        }
        if (showing) {
            return false;
        }
        if (!loaded) {
            return false;
        }
        return currentAd != null;
    }

    public void destroyAll() {
        for (AbstractAppOpenAd ad : ads) {
            if (ad != null) {
                ad.release();
            }
        }
    }

    public AbstractAppOpenAd getCurrentAd() {
        return currentAd;
    }

    public List<AbstractAppOpenAd> getAds() {
        return ads;
    }

    public AbstractAppOpenAd getActiveAd() {
        return currentAd;
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * A failing gate, an ongoing show or an exhausted list returns without touching the current
     * source or the flags.
     */
    public void loadNextAd() {
        if (!AppOpenAdHelper.isShowAllowedForUser()) return;
        if (!AppOpenAdHelper.isShowIntervalElapsed()) return;
        if (!AppOpenAdHelper.hasLoadQuota()) return;
        if (!AppOpenAdHelper.shouldLoad()) return;
        if (showing) return;
        if (nextIndex >= ads.size()) return;

        if (currentAd != null) {
            currentAd.setLoadCallback(null);
            currentAd.release();
        }
        currentAd = ads.get(nextIndex);
        nextIndex++;
        // Sources are filtered by isEnabled when the list is built, but the check is repeated
        // here; a disabled one is skipped by recursion, which ends because nextIndex grows on each
        // call.
        if (currentAd.isEnabled()) {
            currentAd.setLoadCallback(this);
            requesting = true;
            currentAd.load();
            currentAd.startTimeout();
        } else {
            loadNextAd();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one source per config item through AppOpenAdFactory, keeping config order as
     * waterfall order; a null or empty config leaves ads empty, so loadNextAd never requests
     * anything.
     */
    public final void loadAdList() {
        showing = false;
        AdConfigLoader loader = AdConfigLoader.getInstance(context, adUnitId);
        List<AdConfigLoader.AdConfigItem> adList = loader.getAdItems();
        if (adList != null && adList.size() > 0) {
            for (AdConfigLoader.AdConfigItem adItem : adList) {
                AbstractAppOpenAd ad = AppOpenAdFactory.create(context, adItem.getPlatform(), adItem.getAdUnitId());
                if (ad.isEnabled()) {
                    ads.add(ad);
                }
            }
        }
    }

    public void showAd() {
        boolean idle = !isRequesting() && !isLoaded();
        // A base loader that is idle or already showing is replaced by a fresh one that starts loading
        if ((showing || idle) && adUnitId.equals("base_appopenad")) {
            App.appOpenLoader = new AppOpenAdLoader(adUnitId, context);
            App.appOpenLoader.loadNextAd();
            return;
        }
        if (showing) return;
        if (!loaded) return;
        if (currentAd == null) return;
        if (showing || !loaded || currentAd == null) {
            return;
        }
        currentAd.setActivity(activity);
        currentAd.show(this);
        showing = true;
    }

    public interface AdStateListener {
        void onStateChanged();
    }
}
