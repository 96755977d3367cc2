/*
 * Builds the app-open ad object for a network name; every adType value, "admob" or anything else,
 * yields an AdmobAppOpenAd.
 */
package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import android.content.Context;

public class AppOpenAdFactory {
    public static AbstractAppOpenAd create(Context context, String adType, String adId) {
        switch (adType) {
            case "admob":
            default:
                return new AdmobAppOpenAd(context, adId);
        }
    }
}
