/*
 * Keeps the AI cut feature's settings in static members. A free-use counter is stored as a string
 * under the "ai_free_times" preference key, and per-key reward flags go in a separate preferences
 * file. Two Firebase Remote Config values each fall back to a default, and the purchase flag is
 * read from App.purchased. Until reSetFreeTimes has run, getFreeTimes returns 0. subtractFreeTims
 * reads the counter and writes it back one lower.
 */
package com.miribex.face.aicut.ai;

import android.content.Context;
import android.text.TextUtils;

import com.weldanor.photoeditor.AIeffect.application.App;

import util.PreferenceUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AICutConfig {

    public static String CUT_UTL;

    /**
     * Name of the preferences file and the value setUserEarnedFor writes; the setters below change
     * both for later calls.
     */
    private static String mPrefsNameForCutEffect = "videores_user_earned";
    private static String mPrefsValForCutEffect = "true";

    /**
     * Value reSetFreeTimes stores; changing it with setTotalFreeTimes affects only later resets,
     * not the stored counter.
     */
    private static int totalFreeTimes = 2;

    public static String getMinTimeNativeShowFbKey(){
        return "ai_cut_processing_min_time";
    }

    /**
     * A null stored value, a non-numeric value or any exception leaves the result at 0.
     */
    public static int getFreeTimes(Context context){
        int freeTimes = 0;
        try {
            String freetimes = PreferenceUtils.getString(context,"ai_free_times","ai_free_times");
            if (freetimes != null) {
                freeTimes = Integer.parseInt(freetimes);
            }
        } catch (Exception e) {
        }
        return freeTimes;
    }

    /**
     * Falls back to "1" when the remote value is empty or reading it throws.
     */
    public static String getNativeAdStyle(){
        String style = "1";
        try {
            String value = FirebaseRemoteConfig.getInstance().getString("ai_cut_native_style_test");
            if(!TextUtils.isEmpty(value)){
                style = value;
            }
            return style;
        } catch (Exception e) {
            return style;
        }
    }

    public static void reSetFreeTimes(Context context){
        try {
            PreferenceUtils.putString(context,"ai_free_times","ai_free_times",totalFreeTimes+"");
        } catch (Exception e) {
        }
    }

    /**
     * Floors at zero, so 2 becomes 1 and 0 stays 0; a stored value that does not parse counts as 0
     * and is written back as "0".
     */
    public static void subtractFreeTims(Context context){
        try {
            int timesNow = getFreeTimes(context);
            if(timesNow >= 1){
                timesNow --;
            }else{
                timesNow = 0;
            }
            PreferenceUtils.putString(context,"ai_free_times","ai_free_times",timesNow+"");
        } catch (Exception e) {
        }
    }

    /**
     * A remote value that is not a number, including an empty string, fails parseInt and keeps the
     * default 15.
     */
    public static int getTimeOverTime(){
        int timeout = 15;
        try {
            String value = FirebaseRemoteConfig.getInstance().getString("ai_cut_reward_loading_timeout");
            if(value != null){
                timeout = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeout;
    }

    public static void setUserEarnedFor(Context context, String key) {
        try {
            PreferenceUtils.putString(context, mPrefsNameForCutEffect, key, mPrefsValForCutEffect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context or key, or when nothing is stored; otherwise only the exact
     * string "true" counts.
     */
    public static boolean isUserEarnedFor(Context context, String key) {
        if (context == null || key == null) return false;

        String val = PreferenceUtils.getString(context, mPrefsNameForCutEffect, key);
        if (val != null) {
            return val.equals("true");
        }

        return false;
    }

    private static String prefsNameForBillingPurchased = "billing_purchased";
    private static String prefsKeyForBillingPurchased = "purchased";
    /** The app's one purchase state, App.purchased, which billing keeps. */
    public static boolean isUserPurchased(Context context){

        // A null value in App.purchased counts as not purchased, because only Boolean.TRUE
        // matches.
        if (context == null) return false;

        return Boolean.TRUE.equals(App.purchased.getValue());
    }

    public static int getTotalFreeTimes() {
        return totalFreeTimes;
    }

    public static void setTotalFreeTimes(int totalFreeTimes) {
        AICutConfig.totalFreeTimes = totalFreeTimes;
    }

    public static void setPrefsNameForCutEffect(String mPrefsNameForCutEffect) {
        AICutConfig.mPrefsNameForCutEffect = mPrefsNameForCutEffect;
    }

    public static void setPrefsValForCutEffect(String mPrefsValForCutEffect) {
        AICutConfig.mPrefsValForCutEffect = mPrefsValForCutEffect;
    }
}
