/*
 * Reads Firebase Remote Config values and turns them into ad decisions: delays in milliseconds,
 * and percentage rolls that decide whether an ad shows. initFirebaseConfig applies default
 * settings. fetchFirebaseConfig starts an asynchronous fetch-and-activate and tracks it in static
 * flags. When the fetch completes, it copies the RequestCfg string into the SplashCfg shared
 * preferences. The getters read the currently activated values through getRemoteConfigString,
 * which turns any exception into an empty string, so each getter falls back to a built-in default.
 */
package com.miribex.face.aicut.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Random;

import org.json.JSONObject;

/**
 * Firebase后台配置相关
 */
public class FirebaseConfigHelper {
    private static final String TAG = "FirebaseConfigHelper";

    public static final String RequestCfg = "RequestCfg";

    public static final String INTERSTITIAL_COVERVIEW = "ad_interstitial_coverview";
    /**
     * Global delay key, read as a plain digit string; the location key below holds a JSON object
     * that maps location names to such strings.
     */
    public static final String COVERVIEW_DELAY_TIME = "ad_coverview_delay_time";
    public static final String COVERVIEW_DELAY_TIME_LOCATION = "ad_coverview_delay_time_location";

    /**
     * Show-rate keys hold a percentage as a digit string, which isFireBaseConfigAdShow rolls
     * against.
     */
    public static final String SHOWRATE_MAIN_BANNER = "ad_showrate_main_banner";
    public static final String SHOWRATE_MAIN_INTERSTITIAL = "ad_showrate_main_interstitial";
    public static final String SHOWRATE_SHARE_BANNER = "ad_showrate_share_banner";
    public static final String SHOWRATE_GALLERY_BANNER = "ad_showrate_gallery_banner";
    public static final String SHOWRATE_GALLERY_INTERSTITIAL = "ad_showrate_gallery_interstitial";

    /**
     * Starts true, so no fetch looks pending before the first call; fetchFirebaseConfig clears it
     * and the completion listener sets it again whether or not the fetch succeeded.
     */
    public static boolean isFectFinish = true;//请求远程配置是否完成
    public static boolean isFectSuccess = false;//请求远程配置是否成功

    public static long lastFetchTimeMs = 0;

    public static FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = null;
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (Exception e) {
            mFirebaseRemoteConfig = null;
        }
        return mFirebaseRemoteConfig;
    }

    /**
     * Any exception gives an empty string, which fails isNumber and JSON parsing, so callers use
     * their defaults.
     */
    public static String getRemoteConfigString(String keyString) {
        String remoteString = "";
        try {
            remoteString = FirebaseRemoteConfig.getInstance().getString(keyString);
        } catch (Exception e) {
            remoteString = "";
        }
        return remoteString;
    }

    public static void initFirebaseConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
    }

    public static void fetchFirebaseConfig(final Activity activity, final Context mContext) {
        lastFetchTimeMs = System.currentTimeMillis();
        isFectFinish = false;
        isFectSuccess = false;
        FirebaseRemoteConfig mFirebaseRemoteConfig = getRemoteConfig();
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        isFectFinish = true;
                        if (task.isSuccessful()) {
                            Log.d(TAG, "fetchFirebaseConfig onCompleted");
                            isFectSuccess = true;

                        }
                        // Runs on success and failure alike, so it persists whatever value is
                        // active at that moment; an empty value is not written, which leaves any
                        // earlier saved string in place.
                        if (mContext != null) {
                            String rcString = getRemoteConfigString(RequestCfg);
                            if (!TextUtils.isEmpty(rcString)) {
                                SharedPreferences sp = mContext.getSharedPreferences("SplashCfg",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("RequestCfg", rcString);
                                editor.commit();
                            }
                        }
                    }
                });

    }



    /**
     * Falls back to 6000 ms when the key is missing or is not all digits; a digit string beyond
     * int range makes parseInt throw, and that is not caught here.
     */
    public static int getAdCoverDelayMillis() {
        int delay = 6000;
        String delayStr = getRemoteConfigString(COVERVIEW_DELAY_TIME);
        if (delayStr != null && isNumber(delayStr)) {
            delay = Integer.parseInt(delayStr);
        }
        return delay;
    }

    public static boolean isNumber(String str) {
        // The digit class matches only ASCII 0-9 by default, so empty strings, signs, spaces and
        // decimal points fail; a null argument throws.
        return str.matches("^\\d+$");
    }

    /**
     * Treats the string as a percentage: limit is uniform in 1..100 and the result is true when
     * limit <= rate. So "30" is true about 30% of the time, "0" never, "100" or more always, and
     * non-digit strings give false.
     */
    public static Boolean getBooleanByRateString(String rateStr) {
        Boolean ret = false;
        if (isNumber(rateStr)) {
            int rate = Integer.parseInt(rateStr);
            Random rand = new Random();
            int limit = rand.nextInt(100) + 1;
            if (limit <= rate) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }


    /**
     * 获取对应页面广告是否展示
     *
     * @param keyString 远程配置的key
     * @return 广告是否展示
     */
    public static Boolean isFireBaseConfigAdShow(String keyString) {
        // Each call makes a fresh random draw, so repeated calls for the same key can disagree.
        String rateStr = getRemoteConfigString(keyString);
        Log.d(TAG, keyString + "/:" + rateStr);
        return getBooleanByRateString(rateStr);
    }



    /**
     * Looks up key in the JSON object stored under the location key; e.g. {"share":"3000"} with
     * key "share" gives 3000. A missing key (optString gives ""), a non-digit value, unparsable or
     * empty JSON, or an empty key all fall back to the global delay; a null key throws at
     * length().
     */
    public static int getAdCoverDelayMillis(String key) {
        String keyLocation = FirebaseConfigHelper.COVERVIEW_DELAY_TIME_LOCATION;
        String locationParameters = getRemoteConfigString(keyLocation);
        if (key.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(locationParameters);
                String delayStr = jsonObject.optString(key);
                if (delayStr.matches("^\\d+$")) {
                    return Integer.parseInt(delayStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getAdCoverDelayMillis();
    }

}
