/*
 * Decides whether to show the rating dialog by combining Remote Config values with counters kept
 * in the "pcut_rate_prefs" SharedPreferences file. isShowRate checks, in order: whether the user
 * already rated or sent feedback, an SDK-version exclusion list, a random percentage gate, the
 * total and daily show caps, and a share-count schedule. showRateDialog shows ArtRateDialog only
 * when the public showRate flag is set, then bumps the daily and total counters. initDayShowCount
 * resets the daily count and setInShareCount records shares; when these run is up to callers.
 */
package com.miribex.face.sggl.rate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

public class ArtRateAgent {

    private static String PREFS_KEY = "pcut_rate_prefs";
    private static String Rate_Key = "pcut_rate_or_feedback";
    private static String Day_Open_app_Time = "pcut_rate_last_open_app_time";
    private static String Day_Show_Count = "pcut_rate_day_show_count";
    private static String Total_Show_Count = "pcut_rate_total_show_count";
    private static String Day_In_Share_Count = "pcut_rate_inshare_count";

    //弹框是否显示
    public static boolean showRate = false;
    //是否在线概率可以显示
    public static boolean isRateShow(Context context) {
        boolean isShow = false;
        try {
            String prob = FirebaseRemoteConfig.getInstance().getString("rate_rate");
            // Only an all-digit "rate_rate" value counts. A random number from 1 to 100 passes
            // when it does not exceed it, so "30" shows about 30% of the time, "0" never, and
            // "100" or more always. A non-numeric value yields false.
            if (prob.matches("^\\d+$")) {
                int probab = new Random().nextInt(100) + 1;
                int onlineProb = Integer.parseInt(prob);
                if (probab <= onlineProb) {
                    isShow = true;
                }
            }

        } catch (Exception e) {

        }
        return isShow;
    }

    //获取分享后弹框首次显示次数
    public static int getRateFirstShow(Context context) {
        int firstShowTimes = 1;
        try {
            String firsttimes = FirebaseRemoteConfig.getInstance().getString("rate_first_show");
            // This getter and the three after it return their hard-coded default when the Remote
            // Config value does not parse as an integer.
            firstShowTimes = Integer.parseInt(firsttimes);

        } catch (Exception e) {

        }
        return firstShowTimes;
    }

    //超过上次弹框后多少次再次弹框
    public static int getRateAgainTimes(Context context) {
        int showTimes = 1;
        try {
            String showTimesStr = FirebaseRemoteConfig.getInstance().getString("rate_again_times");
            showTimes = Integer.parseInt(showTimesStr);
        } catch (Exception e) {

        }
        return showTimes;
    }

    //单日弹框最大次数
    public static int getRateDayMax(Context context) {
        int maxDay = 3;
        try {
            String maxDayStr = FirebaseRemoteConfig.getInstance().getString("rate_day_maxtimes");
            maxDay = Integer.parseInt(maxDayStr);

        } catch (Exception e) {

        }
        return maxDay;
    }

    //总共弹框最大次数
    public static int getRateTotalMax(Context context) {
        int maxTotal = 3;
        try {
            String maxNumber = FirebaseRemoteConfig.getInstance().getString("rate_total_maxtimes");
            maxTotal = Integer.parseInt(maxNumber);

        } catch (Exception e) {

        }
        return maxTotal;
    }

    public static boolean isRateOrFeedBack(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        // Once setRateOrFeedBack stores true, nothing here clears it, so isShowRate returns false
        // from then on.
        return sharedPreferences.getBoolean(Rate_Key, false);
    }

    public static void setRateOrFeedBack(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putBoolean(Rate_Key, true);
        // commit writes synchronously, so the next read of the file sees the new value.
        editor1.commit();
    }

    public static boolean isInitInAppTime(Context context) {
        long lastTime = getLastOpenAppTime(context);
        long currentTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. With nothing stored the last time is 0,
        // so the first call returns true. Each true result also records the current time, making
        // this true at most once per 24 hours.
        if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
            setLastOpenAppTime(context);
            return true;
        }
        return false;
    }

    public static void setLastOpenAppTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(Day_Open_app_Time, System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastOpenAppTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(Day_Open_app_Time, 0);
    }

    public static int getDayShowCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Day_Show_Count, 0);
    }


    public static void setDayShowCount(Context context) {
        // Increments the stored count by one, starting from 0 when nothing is stored yet.
        int showCount = getDayShowCount(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        editor2.putInt(Day_Show_Count, showCount + 1);
        editor2.commit();
    }

    public static void initDayShowCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences.edit();
        editor2.putInt(Day_Show_Count, 0);
        editor2.commit();
    }

    public static int getTotalShowCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Total_Show_Count, 0);
    }

    public static void setTotalShowCount(Context context) {
        int total = getTotalShowCount(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPreferences.edit();
        editor3.putInt(Total_Show_Count, total + 1);
        editor3.commit();
    }

    public static int getInShareCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(Day_In_Share_Count, 0);
    }

    public static void setInShareCount(Context context) {
        int shareCount = getInShareCount(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor4 = sharedPreferences.edit();
        editor4.putInt(Day_In_Share_Count, shareCount + 1);
        editor4.commit();

    }

    //判断是否要弹出评星框,弹框的条件
    public static boolean isShowRate(Context context) {
        boolean hasShownAlert = isRateOrFeedBack(context);
        if (hasShownAlert) {
            return false;
        }
        //systemversion
        int version = Build.VERSION.SDK_INT;
        String donotShowRate = FirebaseRemoteConfig.getInstance().getString("rate_notshow_versions");
        if (!TextUtils.isEmpty(donotShowRate)) {
            // A substring match on the SDK number: a list like "28,29" blocks API levels 28 and
            // 29.
            if (donotShowRate.contains(String.valueOf(version))) {
                return false;
            }
        }
        //是否可以显示
        if (!isRateShow(context)) {
            return false;
        }

        // total show
        int total = getTotalShowCount(context);
        // Both caps compare with >=, so with the default total max of 3 the dialog passes this
        // check for at most three counted shows.
        if (total >= getRateTotalMax(context)) {
            return false;
        }
        // day show
        int day = getDayShowCount(context);
        if (day >= getRateDayMax(context)) {
            return false;
        }
        // share count
        int inCount = getInShareCount(context);
        // again show times
        int showTimes = getRateAgainTimes(context);
        // first show times
        int firstShowTimes = getRateFirstShow(context);

        // Gate on the share schedule computed from the stored share count and the two Remote
        // Config spacing values.
        if (!shouldShowRate(inCount, firstShowTimes, showTimes)) {
            return false;
        }

        return true;

    }

    /**
     * inShare is the number of shares recorded before this one, so it is incremented to number the
     * current share. The first show is at share firstTimes, then every showTimes + 1 shares after
     * that. With firstTimes 2 and showTimes 1: share 1 no, share 2 yes, share 3 (times 1, 1 % 2)
     * no, share 4 (times 2) yes, and so on.
     */
    private static boolean shouldShowRate(int inShare, int firstTimes, int showTimes) {
        inShare++;
        if (inShare == firstTimes) {
            return true;
        }
        if (inShare > firstTimes) {
            int times = inShare - firstTimes;
            if (times % (showTimes + 1) == 0) {
                return true;
            }
        }
        return false;
    }

    public static void showRateDialog(Activity activity) {
        try {
            // A finishing activity cannot host the dialog. An exception from show skips both
            // counter updates and is swallowed.
            if (showRate && !activity.isFinishing()) {
                ArtRateDialog dialog = new ArtRateDialog(activity);
                dialog.show();
                setDayShowCount(activity);
                setTotalShowCount(activity);

            }
        } catch (Exception e) {

        }
    }
}
