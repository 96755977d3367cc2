/*
 * Manages the ad configuration cached in the "photo_ad_pref" SharedPreferences file. fetchAdConfig
 * requests JSON from a randomly chosen server through AdInfoRequest. ConfigFetchCallback and
 * ConfigSaveTask then store it under "photo_ad_content_json" together with a version. The read
 * methods parse that stored string on every call, returning either the ad at the rotation index or
 * the ad list of one ad unit. Display flags are stored as strings, with defaults applied on read,
 * and files older than sixty days are pruned from ".adcache" after each save or reset.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.AdInfoRequest;
import util.PreferenceUtils;

public class PhotoAdConfig {


    /**
     * Key names in the photo_ad_pref store; the accessors below spell out the same strings
     * directly.
     */
    public static final String DOWNLOAD_BTN_SHOW_KEY = "download_btn_show";

    public static final String AD_ICON_SHOW_KEY = "ad_icon_show";
    public static final String GALLERY_AD_SHOW_PERCENT_KEY = "gallery_ad_show_percent";

    /**
     * Created on the first getInstance call; because it is public, it can also be replaced or
     * cleared directly.
     */
    public static PhotoAdConfig instance;


    public interface AdConfigListener {
        void onSuccess();

        void onFailure();
    }


    public PhotoAdConfig() {
    }

    public static PhotoAdConfig getInstance() {

        if (instance == null) {
            instance = new PhotoAdConfig();
        }

        return instance;
    }

    /**
     * Requests only when the stored last-fetch time is earlier than now. With no stored time, the
     * default 0 makes the interval positive, so the first call always requests. When the interval
     * is zero or negative (for example, the clock was set back), nothing is sent and the listener
     * gets no callback.
     */
    public void fetchAdConfig(final Context context, final String adUnit, final AdConfigListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("photo_ad_pref", 0);

        final long clientLongTime = prefs.getLong("photo_ad_last_get_client_time", 0);
        long now = System.currentTimeMillis();

        long updInterval = now - clientLongTime;

        boolean t = updInterval > 0;
        if (t) {
            // PhotoAdManager picks one of its five AD_INFO_URL entries at random.
            String urlSetting = PhotoAdManager.getInstance().pickAdInfoUrl();

            AdInfoRequest.request(urlSetting, adUnit, new ConfigFetchCallback(this, context, listener));
        }
    }

    /**
     * Removes only the JSON; the version, rotation index and flags remain, but getAdInfoList and
     * getCurrentAdInfo return null without the JSON.
     */
    public void resetAdConfig(Context context) {
        PreferenceUtils.remove(context, "photo_ad_pref", "photo_ad_content_json");
        deleteExpiredFiles(context);
    }

    public final void deleteExpiredFiles(Context context) {

        // Any Exception ends the pass silently; files already deleted stay deleted.
        try {

            // This is the same directory PhotoAdManager downloads images into.
            File cacheDir = new File(context.getCacheDir() + "/.adcache");
            if (!cacheDir.exists()) {
                return;
            }
            if (!cacheDir.isDirectory()) {
                return;
            }
            File[] childFiles = cacheDir.listFiles();
            long now = System.currentTimeMillis();
            if ((childFiles != null) && (childFiles.length > 0)) {
                for (int i = 0; i < childFiles.length; ++i) {
                    File f = childFiles[i];
                    if (f.exists()) {
                        long modifiedTime = f.lastModified();
                        // The limit below is 60L*24*60*60*1000 = 5,184,000,000 ms, which is sixty
                        // days; the long literal keeps the product from overflowing int's
                        // 2,147,483,647. A file stamped in the future gives a negative interval
                        // and is kept.
                        long interval = now - modifiedTime;
                        // age limit in milliseconds
                        boolean t = interval > 60L * 24 * 60 * 60 * 1000;
                        if (t) {
                            f.delete();
                        }
                    }
                }
            }


        } catch (Exception ex) {
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Takes the "ad_promote" array from the stored JSON and maps the element at the stored
     * rotation index onto AdInfo with fastjson. Returns null when no JSON is stored, the key is
     * missing, the array is empty, the index is past its end, or parsing fails. For example, index
     * 3 with three entries gives null.
     */
    public AdInfo getCurrentAdInfo(Context context) {

        String jsonContent = PreferenceUtils.getString(context, "photo_ad_pref", "photo_ad_content_json");


        if (jsonContent != null) {
            try {
                JSONObject jo = new JSONObject(jsonContent);
                JSONArray adinfo = jo.getJSONArray("ad_promote");
                if (adinfo.length() > 0) {

                    SharedPreferences prefs = context.getSharedPreferences("photo_ad_pref", 0);
                    int currentShowIndex = prefs.getInt("photo_ad_current_show_index", 0);
                    if (currentShowIndex < adinfo.length()) {
                        return JSON.parseObject(adinfo.getString(currentShowIndex), AdInfo.class);
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (com.alibaba.fastjson.JSONException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Defaults to "1" when the value is unset or an empty string; any other stored string is
     * returned unchanged.
     */
    public String getAdIconShow(Context context) {
        String rtv = "1";
        String adIconShow = PreferenceUtils.getString(context, "photo_ad_pref", "ad_icon_show");
        if ((adIconShow != null) && (adIconShow.length() > 0)) {
            rtv = adIconShow;
        }
        return rtv;
    }

    /**
     * Scans the "data" array for the entry whose "ad_unit_id" equals adUnitId and builds one
     * AdInfo per element of its "adinfo" array. Returns null when the JSON or version is missing,
     * or when no unit matches; returns an empty list when the matching unit has no ads. getString
     * throws on any missing key, and the catch then returns what was built so far. If several
     * entries share the id, each match starts a fresh list, so the last one wins.
     */
    public List<AdInfo> getAdInfoList(Context context, String adUnitId) {

        List<AdInfo> adInfos = null;

        String contentJson = PreferenceUtils.getString(context, "photo_ad_pref", "photo_ad_content_json");
        String contentVersion = PreferenceUtils.getString(context, "photo_ad_pref", "photo_ad_content_version");


        if (contentJson == null) {
            return adInfos;
        }
        if (contentVersion == null) {
            return adInfos;
        }
        try {
            JSONObject jObject = new JSONObject(contentJson);
            JSONArray adunitInfoList = jObject.getJSONArray("data");

            for (int i = 0; i < adunitInfoList.length(); i++) {
                JSONObject adunitInfo = (JSONObject) adunitInfoList.get(i);
                String adUnit = adunitInfo.getString("ad_unit_id");
                if (adUnit.compareTo(adUnitId) == 0) {

                    adInfos = new ArrayList<AdInfo>();

                    JSONArray adInfoList = adunitInfo.getJSONArray("adinfo");

                    for (int k = 0; k < adInfoList.length(); k++) {
                        JSONObject adInfo = adInfoList.getJSONObject(k);

                        String adId = adInfo.getString("ad_id");
                        String iconUrl = adInfo.getString("iconUrl");
                        String imageUrl = adInfo.getString("imageUrl");
                        String adImageUrl = adInfo.getString("adImageUrl");
                        String bannerImageUrl = adInfo.getString("bannerImageUrl");
                        String adTarget = adInfo.getString("adTarget");
                        String adStarRate = adInfo.getString("adStarRate");
                        String adTitle = adInfo.getString("adTitle");
                        String adBody = adInfo.getString("adBody");
                        String callAction = adInfo.getString("callAction");
                        String targetPackageName = adInfo.getString("targetPackageName");
                        String targetStartPage = adInfo.getString("targetStartPage");

                        AdInfo adInfoObject = new AdInfo();
                        adInfoObject.setAdId(adId);
                        adInfoObject.setIconUrl(iconUrl);
                        adInfoObject.setImageUrl(imageUrl);
                        adInfoObject.setAdImageUrl(adImageUrl);
                        adInfoObject.setBannerImageUrl(bannerImageUrl);
                        adInfoObject.setAdTarget(adTarget);
                        // A non-integer rating such as "4.5" fails Integer.parseInt and leaves the
                        // rate at 0.
                        if (adStarRate != null) {
                            try {
                                adInfoObject.setAdStarRate(Integer.parseInt(adStarRate));
                            } catch (Exception e) {
                            }

                        }
                        adInfoObject.setAdTitle(adTitle);
                        adInfoObject.setAdBody(adBody);
                        adInfoObject.setCallAction(callAction);
                        adInfoObject.setTargetPackageName(targetPackageName);
                        adInfoObject.setTargetStartPage(targetStartPage);

                        adInfos.add(adInfoObject);
                    }
                }
            }
        } catch (Exception ex) {

        }
        return adInfos;
    }

    /**
     * Follows the same pattern as getAdIconShow, with a default of "1".
     */
    public String getDownloadBtnShow(Context context) {
        String rtv = "1";
        String adIconShow = PreferenceUtils.getString(context, "photo_ad_pref", "download_btn_show");
        if ((adIconShow != null) && (adIconShow.length() > 0)) {
            rtv = adIconShow;
        }
        return rtv;
    }

    public String getAdContentJson(Context context) {
        String jsonContent = PreferenceUtils.getString(context, "photo_ad_pref", "photo_ad_content_json");
        return jsonContent;
    }

    /**
     * The default "0" keeps the gallery ad off until a percent is stored.
     */
    public String getGalleryAdShowPercent(Context context) {
        String rtv = "0";
        String v = PreferenceUtils.getString(context, "photo_ad_pref", "gallery_ad_show_percent");
        if ((v != null) && (v.length() > 0)) {
            rtv = v;
        }
        return rtv;
    }

    /**
     * Draws a number from 0 to 99 and shows the ad when the draw is below the percent. "30" shows
     * it on about 30 of every 100 calls, "0" never, and "100" or more always. A non-integer value
     * throws in parseInt, is caught, and gives false.
     */
    public boolean shouldShowGalleryAd(Context context) {
        boolean rtv = false;

        try {
            String adShowPercent = getGalleryAdShowPercent(context);

            if ((adShowPercent != null) && (adShowPercent.length() > 0)) {

                Random r = new Random();
                int random = r.nextInt(100);
                int p = Integer.parseInt(adShowPercent);

                boolean t = random < p;
                if (t) {
                    rtv = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rtv;
    }

    /**
     * Stores the raw string; an empty string makes getAdIconShow fall back to "1".
     */
    public void setAdIconShow(Context context, String v) {
        PreferenceUtils.putString(context, "photo_ad_pref", "ad_icon_show", v);
    }

    public void setDownloadBtnShow(Context context, String v) {
        PreferenceUtils.putString(context, "photo_ad_pref", "download_btn_show", v);
    }

    public void setGalleryAdShowPercent(Context context, String v) {
        PreferenceUtils.putString(context, "photo_ad_pref", "gallery_ad_show_percent", v);
    }
}
