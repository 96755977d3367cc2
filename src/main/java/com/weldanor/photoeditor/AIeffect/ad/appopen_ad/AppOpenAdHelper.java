/*
 * Holds the gating rules and stored counters for app-open ads: a random load rate, a daily show
 * limit, a minimum gap between shows and the user group allowed, each read from AdConfig. The last
 * show time and per-day show counts are kept as strings in the appopen_ad_config preferences.
 * AdmobAppOpenAd.show calls saveLastShowTime and incrementTodayShowCount after each show, and the
 * quota and interval checks read those values back.
 */
package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import adconfig.AdConfig;

import adsdk.AdSdkInitializer;

import android.content.Context;

import com.weldanor.photoeditor.AIeffect.application.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import util.PreferenceUtils;

public class AppOpenAdHelper {
    public static boolean shouldLoad(){
        // With appopenad_load_rate 30, a draw of 1 to 100 hits at 30 or below, about 30% of calls;
        // 0 never hits and 100 or more always does. A negative rate becomes a string such as "-5",
        // which isNumeric rejects, so the result is false.
        int percentage = AdConfig.getInt("appopenad_load_rate");
        return isRandomHit(100, percentage+"");
    }
    public static boolean hasLoadQuota(){
        int maxLimit = AdConfig.getInt("appopenad_maxcount");
        int todayShown = getTodayShowCount();
        // Only today's key is counted, so the quota starts over when the date string changes. With
        // maxcount 3, counts 0 to 2 allow another show and 3 does not.
        return todayShown < maxLimit;
    }
    public static boolean isShowIntervalElapsed(){
        int intervalSeconds = AdConfig.getInt("appopenad_showtimes");
        long lastShowTime = getLastShowTime();
        // With interval 60 and a last show at time T, this passes from T + 60000 ms. With no saved
        // time the last time is 0, so it passes at once. intervalSeconds * 1000 is computed as an
        // int, so intervals above 2147483 seconds overflow before the subtraction.
        return System.currentTimeMillis() - lastShowTime - intervalSeconds * 1000 >= 0;
    }
    public static boolean isShowAllowedForUser() {
        int userType = AdConfig.getInt("appopenad_user");

        // 1 admits only new users, 2 only returning users and 3 everyone; any other value, 0
        // included, blocks showing.
        switch (userType) {
            case 1: // new user
                return AdSdkInitializer.newUser;
            case 2: // older user
                return !AdSdkInitializer.newUser;
            case 3: // both
                return true;
            default:
                return false;
        }
    }
    public static Context getContext(){
        return App.getAppContext();
    }
    public static long getLastShowTime() {
        String time = PreferenceUtils.getString(getContext(), "appopen_ad_config", "lastshowtime");
        // A missing or non-numeric stored value ends in the catch and gives 0, which the interval
        // check treats as a show long ago.
        try {
            return Long.parseLong(time);
        }catch (Exception e){
            return 0;
        }
    }
    public static String getTodayCountKey(){
        long now = System.currentTimeMillis();
        // The date is formatted in the device's default time zone, so each local day gets its own
        // key; earlier days' keys are left in place.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now));
        return "showcount_" + today;
    }
    public static int getTodayShowCount() {
        String key = getTodayCountKey();
        String str = PreferenceUtils.getString(getContext(), "appopen_ad_config", key);
        int count = 0;
        try {
            // A missing or unparsable count stays 0.
            count = Integer.parseInt(str);
        } catch (Exception ignore) {
        }
        return count;
    }
    public static Boolean isRandomHit(int range, String threshold) {
        if (isNumeric(threshold)) {
            // nextInt(range) returns 0 to range-1, so adding 1 gives 1 to range; range must be
            // positive or nextInt throws.
            int random = new Random().nextInt(range) + 1;
            return random <= Integer.parseInt(threshold);
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // Accepts one or more digits only, so signs, spaces, decimals, null and the empty string
        // all fail.
        return str != null && str.matches("^\\d+$");
    }
    public static void saveLastShowTime(){
        long now = System.currentTimeMillis();
        String value = now+"";
        PreferenceUtils.putString(getContext(), "appopen_ad_config", "lastshowtime", value);
    }
    public static void incrementTodayShowCount() {
        // Reads, bumps and rewrites today's key, so a stored "2" becomes "3" and a missing value
        // becomes "1".
        int count = getTodayShowCount();
        String newValue = (count + 1) + "";
        String key = getTodayCountKey();
        PreferenceUtils.putString(getContext(), "appopen_ad_config", key, newValue);
    }
}
