/*
 * Decides whether to show the app's rating dialog and keeps the counters behind that decision.
 * Limits come from RemoteConfig keys (probability, page position, start threshold, total and daily
 * caps, interval, excluded SDK levels and device models), with defaults when a value is empty, and
 * for the long getters also when it is unparsable. Per-user counts and flags are stored as decimal
 * strings in the sp_rate_prefs preferences through PreferenceUtils. tryShowRate runs the checks in
 * a fixed order and, if all pass, showFeedbackDialog updates the counters and opens
 * RateStarDialog. shouldShowRate runs a similar chain as a query that leaves the interval counter
 * alone, though its reads may still seed keys or restart the daily window.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weldanor.photoeditor.AIeffect.R;

import java.util.Random;

import app.rate2.RateStarDialog;

import remoteconfig.RemoteConfig;


import util.PreferenceUtils;

/**
 * Page mode and page entry counts are static, so every instance shares them, and constructing a
 * new helper switches the mode for all of them.
 */
public class RateHelper {
    //是否在首页显示
    public static boolean isHomePage = false;

    //记录分享页触发次数
    public static int sharePageShowCount = 0;

    //记录首页触发次数
    public static int homePageShowCount = 0;

    //默认的最多显示次数
    public static final int DEFAULT_MAX_TIMES = 5;

    //默认每天显示的次数
    public static final int DEFAULT_MAX_TIMES_PER_DAY = 3;

    //默认的出现概率
    public static final int DEFAULT_RATE = 100;

    //默认首页第几次进入开始弹出
    public static final int DEFAULT_HOMEPAGE_SHOW_TIME = 1;

    //默认分享页第几次进入开始弹出
    public static final int DEFAULT_SHAREPAGE_SHOW_TIME = 1;

    //默认评分框出现位置
    public static final int DEFAULT_POSITION = 0;

    //1 表示在首页弹出
    public static final int POSITION_ONE = 1;

    //缓存文件名
    public static final String SP_NAME = "sp_rate_prefs";

    //是否已经评分
    public static final String KEY_IS_ALREADY_RATE = "is_already_rate";

    //老用户标志
    public static final String KEY_IS_OLD_USER = "is_old_user";

    /**
     * Epoch milliseconds when the current 24-hour window began, written when the key is first read
     * and on each window reset, not on each show.
     */
    public static final String KEY_LAST_SHOW_TIME = "last_show_time";
    /**
     * Dialogs opened in the current window; incremented by showFeedbackDialog and set back to "0"
     * when the window expires.
     */
    public static final String KEY_TODAY_SHOW_CNT = "today_show_cnt";
    /**
     * Lifetime dialog count; showFeedbackDialog stops adding to it once it reaches rate_max_times.
     */
    public static final String KEY_TOTAL_SHOW_CNT = "total_show_cnt";
    /**
     * Attempts skipped since the last permitted show, compared against rate_again_time in
     * checkIntervalCount.
     */
    public static final String KEY_SHOW_INTERVAL_TIMES = "show_interval_times";

    /**
     * The keys from here down name remote config values, not preference entries.
     */
    public static final String KEY_RATE_RATE = "rate_rate";
    public static final String KEY_RATE_POSITION = "rate_position";
    public static final String KEY_RATE_AGAIN_TIME = "rate_again_time";
    public static final String KEY_RATE_MAX_TIMES = "rate_max_times";
    public static final String KEY_RATE_MAX_TIMES_PDAY = "rate_max_times_pday";
    public static final String KEY_SHAREPAGE_SHOW_TIME = "rate_sharepage_showtime";
    public static final String KEY_HOMEPAGE_SHOW_TIME = "rate_homepage_showtime";

    /**
     * Comma-separated lists; an exact match with Build.VERSION.SDK_INT or Build.MODEL blocks the
     * dialog.
     */
    public static final String KEY_ANDROID_VERSION = "rate_android_version";
    public static final String KEY_DEVICE = "rate_device";


    /**
     * @param _isHomePage 是否在首页显示
     */
    public RateHelper(boolean _isHomePage) {
        // Assigning the static field changes the page mode for every existing instance as well.
        isHomePage = _isHomePage;
    }

    /**
     * 获取首页显示规则 rate_homepage_showtime
     */
    public static int getHomePageShowTime(Context context) {
        // The value is the 1-based page entry from which the dialog may appear; with the default 1
        // the first entry already qualifies.
        String rate_homepage_showtime = RemoteConfig.get(KEY_HOMEPAGE_SHOW_TIME);
        if(rate_homepage_showtime != null && rate_homepage_showtime.length() > 0) {
            return Integer.parseInt(rate_homepage_showtime);
        }
        return DEFAULT_HOMEPAGE_SHOW_TIME;
    }

    /**
     * 获取分享页显示规则 rate_sharepage_showtime
     */
    public static int getSharePageShowTime(Context context) {
        // Same threshold rule as for the home page, compared with sharePageShowCount.
        String rate_sharepage_showtime = RemoteConfig.get(KEY_SHAREPAGE_SHOW_TIME);
        if(rate_sharepage_showtime != null && rate_sharepage_showtime.length() > 0) {
            return Integer.parseInt(rate_sharepage_showtime);
        }

        return DEFAULT_SHAREPAGE_SHOW_TIME;
    }

    /**
     * 读取本地记录的 rate_time_user
     */
    public static int getRateTimeUser(Context context) {
        // Kept as a string in the same preferences file; absent or empty reads as 0.
        String rate_time_user = PreferenceUtils.getString(context, RateHelper.SP_NAME, "rate_time_user");
        if(rate_time_user != null && rate_time_user.length() > 0) {
            return Integer.parseInt(rate_time_user);
        }
        return 0;
    }

    /**
     * 获取评分框最多显示次数 rate_max_times
     */
    public static long getMaxTimes(Context context) {
        // -1 means no lifetime cap, as handled in showFeedbackDialog; empty or unparsable values
        // fall back to 5.
        String rate_max_times = RemoteConfig.get(KEY_RATE_MAX_TIMES);
        if (!TextUtils.isEmpty(rate_max_times)) {
            try {
                return Long.parseLong(rate_max_times);
            }catch (Exception e){
                return DEFAULT_MAX_TIMES;
            }
        }
        return DEFAULT_MAX_TIMES;
    }

    /**
     * 每天拉起评分框的最大次数 rate_max_times_pday
     */
    public static long getMaxTimesPerDay(Context context) {
        // -1 turns off the daily cap in checkMaxDailyCount; empty or unparsable values give 3.
        String rate_max_times_pday = RemoteConfig.get(KEY_RATE_MAX_TIMES_PDAY);
        if (!TextUtils.isEmpty(rate_max_times_pday)) {
            try {
                return Long.parseLong(rate_max_times_pday);
            }catch (Exception e){
                return DEFAULT_MAX_TIMES_PER_DAY;
            }
        }
        return DEFAULT_MAX_TIMES_PER_DAY;
    }

    /**
     * 拉起评分框的间隔次数 rate_again_time
     */
    public static long getRateAgainTime(Context context) {
        // Number of skipped attempts required between shows; 0 or less turns the interval check
        // off, and the fallback is 1.
        String rate_again_time = RemoteConfig.get(KEY_RATE_AGAIN_TIME);
        if (!TextUtils.isEmpty(rate_again_time)) {
            try {
                return Long.parseLong(rate_again_time);
            }catch (Exception e){
                return 1;
            }
        }
        return 1;
    }

    /**
     * 拉起评分框的概率rate_rate
     */
    public static long getRate(Context context) {
        // Percentage handed to isRandomHit: 100 or more always hits, 0 or less never does.
        String rate_rate = RemoteConfig.get(KEY_RATE_RATE);
        if (!TextUtils.isEmpty(rate_rate)) {
            try {
                return Long.parseLong(rate_rate);
            }catch (Exception e){
                return DEFAULT_RATE;
            }
        }
        return DEFAULT_RATE;
    }

    /**
     * 获取评分框出现位置 rate_position
     */
    public static long getRatePosition(Context context) {
        // Only 1 (home page) and 2 (forced pass in tryShowRate) get special handling; every other
        // value, including the default 0, targets the share page.
        String rate_position = RemoteConfig.get(KEY_RATE_POSITION);
        if (!TextUtils.isEmpty(rate_position)) {
            try {
                return Long.parseLong(rate_position);
            }catch (Exception e){
                return DEFAULT_POSITION;
            }
        }
        return DEFAULT_POSITION;
    }

    public static boolean isRatePositionOne(Context context) {

        return getRatePosition(context) == POSITION_ONE;
    }

    public static boolean isRatePositionNotOne(Context context) {

        return getRatePosition(context) != POSITION_ONE;
    }

    /**
     * isShow can only be raised to true here, never lowered, so passing true always passes.
     * Example: a home-page helper with rate_position 0 returns the caller's isShow unchanged.
     */
    public final boolean checkPageType(Context context, boolean isShow) {

        boolean check;
        if (isHomePage) {
            check = RateHelper.isRatePositionOne(context);
        } else {
            check = RateHelper.isRatePositionNotOne(context);
        }
        if (check) {
            isShow = true;
        }

        return isShow;
    }

    // 获取 单天 显示评分框 的次数
    public static int getTodayShowCount(Context context) {
        // A null context gives 0, which is below any positive daily cap.
        if (context == null) {
            return 0;
        }
        // 获取 用户 最后一次显示评分框的时间
        String lastTemp = PreferenceUtils.getString(context, SP_NAME, KEY_LAST_SHOW_TIME);
        long lastTime = 0;
        if (!TextUtils.isEmpty(lastTemp)) {
            try {
                lastTime = Long.parseLong(lastTemp);
            }catch (Exception e){}
        } else {
            // On the first call lastTime stays 0, so the elapsed check below also fires and writes
            // the time again with a zero count.
            PreferenceUtils.putString(context, SP_NAME, KEY_LAST_SHOW_TIME, ""+System.currentTimeMillis());
        }

        //判断是否是后一天,如果是后一天，就清空showCnt
        String temp = PreferenceUtils.getString(context, SP_NAME, KEY_TODAY_SHOW_CNT);
        long showCnt = 0;
        if (!TextUtils.isEmpty(temp)) {
            try {
                showCnt = Long.parseLong(temp);
            }catch (Exception e){}
        } else {
            PreferenceUtils.putString(context, SP_NAME, KEY_TODAY_SHOW_CNT, "0");
        }

        // The window is a rolling 24 hours from its stored start, not a calendar day: a window
        // begun at 23:00 runs until 23:00 the next day. 24*3600*1000 is 86,400,000, which fits in
        // an int.
        if (System.currentTimeMillis() - lastTime > 24 * 3600 * 1000) {
            PreferenceUtils.putString(context, SP_NAME, KEY_LAST_SHOW_TIME, ""+System.currentTimeMillis());
            showCnt = 0;
            PreferenceUtils.putString(context, SP_NAME, KEY_TODAY_SHOW_CNT, "0");
        }

        return (int)showCnt;
    }

    // 获取 单次 显示评分框 的间隔
    public static long getShowIntervalTimes(Context context) {
        if (context == null) {
            return 0;
        }

        // A missing key is seeded with "0" so later updates build on a stored value.
        long showIntervalTimes = 0;
        String temp = PreferenceUtils.getString(context, SP_NAME, KEY_SHOW_INTERVAL_TIMES);
        if (!TextUtils.isEmpty(temp)) {
            try {
                showIntervalTimes = Long.parseLong(temp);
            }catch (Exception e){}
        } else {
            PreferenceUtils.putString(context, SP_NAME, KEY_SHOW_INTERVAL_TIMES, "0");
        }

        return showIntervalTimes;
    }

    // 将 单次 显示评分框 的间隔设为 间隔规则 +1
    public static void incrementShowInterval(Context context){
        if (context == null) {
            return;
        }
        // The counter is set to rate_again_time plus one rather than incremented: with
        // rate_again_time 1 it becomes 2, so the next interval check (2 >= 1) already passes.
        long showCnt = getRateAgainTime(context);
        showCnt += 1;
        PreferenceUtils.putString(context, SP_NAME, KEY_SHOW_INTERVAL_TIMES, ""+showCnt);
    }

    // 更新 单次 显示评分框 的间隔，reset 为 true 时清零，否则 +1
    public static void updateShowInterval(Context context, boolean reset){
        if (context == null) {
            return;
        }
        // true clears the counter after a permitted show; false records one more skipped attempt.
        if (reset) {
            PreferenceUtils.putString(context, SP_NAME, KEY_SHOW_INTERVAL_TIMES, "0");
        } else {
            long showCnt = getShowIntervalTimes(context);
            showCnt += 1;
            PreferenceUtils.putString(context, SP_NAME, KEY_SHOW_INTERVAL_TIMES, ""+showCnt);
        }
    }

    // 增加 单天 显示评分框 的次数
    public static void incrementTodayShowCount(Context context){
        if (context == null) {
            return;
        }
        // Reads the raw value instead of calling getTodayShowCount, so no window reset happens
        // here; an unparsable value counts from 0 and is stored as 1.
        String temp = PreferenceUtils.getString(context, SP_NAME, KEY_TODAY_SHOW_CNT);
        long showCnt = 0;
        if (!TextUtils.isEmpty(temp)) {
            try {
                showCnt = Long.parseLong(temp);
            }catch (Exception e){}
        }
        showCnt += 1;
        PreferenceUtils.putString(context, SP_NAME, KEY_TODAY_SHOW_CNT, ""+showCnt);
    }

    // 增加 显示评分框 的次数
    public static void incrementTotalShowCount(Context context){
        if (context == null) {
            return;
        }
        // getTotalShowCount seeds a missing key with "0" before one is added.
        long totalShowCnt = getTotalShowCount(context);
        totalShowCnt += 1;
        PreferenceUtils.putString(context, SP_NAME, KEY_TOTAL_SHOW_CNT, ""+totalShowCnt);
    }

    // 获取 显示评分框 的次数
    public static long getTotalShowCount(Context context) {
        if (context == null) {
            return 0;
        }

        long showCnt = 0;
        String temp = PreferenceUtils.getString(context, SP_NAME, KEY_TOTAL_SHOW_CNT);
        if (!TextUtils.isEmpty(temp)) {
            try {
                showCnt = Long.parseLong(temp);
            }catch (Exception e){}
        } else {
            PreferenceUtils.putString(context, SP_NAME, KEY_TOTAL_SHOW_CNT, "0");
        }

        return showCnt;
    }

    // 标记已评分
    public static void markAlreadyRated(Context context) {
        if (context == null) {
            return;
        }
        // Any nonzero number under this key makes isRateEligible return false from then on.
        PreferenceUtils.putString(context, SP_NAME, KEY_IS_ALREADY_RATE, "1");
    }

    // 跳转到应用市场的详情页
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device!", Toast.LENGTH_SHORT).show();
        }
    }

    // 是否可以弹出评分（未评过分且命中概率）
    public static boolean isRateEligible(Context context) {
        String isRated = PreferenceUtils.getString(context, SP_NAME, KEY_IS_ALREADY_RATE);
        long isRate = 0;
        boolean rateEligible = true;
        // An unparsable value leaves isRate at 0 and therefore counts as not rated.
        if (!TextUtils.isEmpty(isRated)) {
            try {
                isRate = Long.parseLong(isRated);
            }catch (Exception e){}

            if (isRate != 0) { // isRate==0===没有评过；isRate!=0===评过了
                rateEligible = false;
            }
        }

        // A new random draw happens on every call and is skipped once the user is marked rated.
        if (rateEligible && !(RateHelper.isRandomHit(RateHelper.getRate(context))
                .booleanValue())) {
            rateEligible = false;
        }

        return rateEligible;
    }

    /**
     * 是否是老用户
     */
    public static boolean isOldUser(Context context) {
        String isOld = PreferenceUtils.getString(context, SP_NAME, KEY_IS_OLD_USER);
        boolean ret = false;
        if (!TextUtils.isEmpty(isOld)) {
            try {
                // Only a positive number marks an old user; "0", negatives and unparsable text do
                // not.
                if (Long.parseLong(isOld) > 0) {
                    ret = true;
                }
            }catch (Exception e){}
        }

        return ret;
    }

    /**
     * 初始化老用户标志：首次写入0，再次调用时置为1
     */
    public static void initOldUserFlag(Context context) {
        if (context == null) {
            return;
        }
        String isOld = PreferenceUtils.getString(context, SP_NAME, KEY_IS_OLD_USER);
        // The first call writes "0" and a later call turns a value below 1 into "1", so the user
        // reads as old from the second call on.
        if (TextUtils.isEmpty(isOld)) {
            PreferenceUtils.putString(context, SP_NAME, KEY_IS_OLD_USER, "0");
        } else {
            try {
                if (Long.parseLong(isOld) < 1) {
                    PreferenceUtils.putString(context, SP_NAME, KEY_IS_OLD_USER, "1");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 是否中奖
     */
    public static Boolean isRandomHit(long rate) {
        if (rate > 0) {
            Random random = new Random();
            // nextInt(100)+1 yields 1 to 100, so rate r hits with probability r/100: rate 30 hits
            // on draws 1 to 30.
            int randomHitInt = random.nextInt(100) + 1;
            if (randomHitInt <= rate) {
                return true;
            }
        }
        return false;
    }


    /**
     * 某个version不显示评分框
     */
    public static String getRateAndroidVersion() {
        // Returned unparsed; checkAndroidVersion splits it on commas.
        return RemoteConfig.get(KEY_ANDROID_VERSION);
    }

    /**
     * 某个机型不显示评分框
     */
    public static String getRateDevice() {
        return RemoteConfig.get(KEY_DEVICE);
    }

    // 判定是否满足评分框的弹出要求
    public boolean shouldShowRate(Context context) {
        // Runs the checks with isShowRate false: the page threshold compares count+1 to predict
        // the next entry, the daily check leaves the interval counter unchanged, and rate_position
        // 2 gets no forced pass.
        if (RateHelper.isRateEligible(context)) {
            boolean isShow = false;
            isShow = checkPageType(context, isShow);
            Log.d("pf", "checkPageType  isShow=="+isShow);
            if (isShow) {
                isShow = checkAndroidVersion(isShow);
            }
            if (isShow) {
                isShow = checkDeviceModel(isShow);
            }

            Log.d("pf", "checkRateTime  isShow=="+isShow);
            if (isShow) {
                isShow = checkPageShowTime(context, isShow, false);
            }

            Log.d("pf", "第几次进入首页(分享页)开始弹checkPageShowTime  isShow=="+isShow);
            if (isShow) {
                isShow = checkMaxDailyCount(context, false);
            }

            Log.d("pf", "checkMaxCount  isShow=="+isShow);
            if (isShow) {
                isShow = checkIntervalCount(context, isShow, false);
            }

            Log.d("pf", "checkIntervalCount  isShow=="+isShow);
            if (isShow) {
                return true;
            }
        }

        return false;
    }

    /*
    * 更新显示次数并弹出反馈框
    * */
    public final void showFeedbackDialog(final Context context) {

        if(context == null) {
            return;
        }

        // 设置今天显示次数 +1
        RateHelper.incrementTodayShowCount(context);

        // Example with maxTimes 5: a stored total of 0 to 4 is incremented, and when the total
        // read is 4 (the fifth show) the user is also marked rated. With -1 the total grows
        // without limit and never marks rated; values below -1 skip both steps.
        long maxTimes = RateHelper.getMaxTimes(context);
        if (maxTimes >= -1) {
            // 设置弹出次数 +1
            long showCnt = RateHelper.getTotalShowCount(context);
            if (showCnt < maxTimes || maxTimes == -1) {
                RateHelper.incrementTotalShowCount(context);
            }

            // 已经显示 指定次数 次，标识已经评过分 -1表示不作为条件之一
            if (showCnt >= maxTimes - 1 && maxTimes != -1) {
                RateHelper.markAlreadyRated(context);
            }

        }

        // Any star rating in the callback marks the user rated; exceptions while building or
        // showing the dialog are printed, after the counters above were already updated.
        try {
            // 无论反馈成功与否，都应该标记已评分
            new RateStarDialog(context).showRateDialog(context.getResources().getString(R.string.app_name),
                    context.getResources().getString(R.string.feedback_email), new RateStarDialog.RateCallback() {
                @Override
                public void onRate(int rate) {
                    RateHelper.markAlreadyRated(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试显示评分界面
     */
    public void tryShowRate(Context context) {

        // Page counts rise only after eligibility passes, so ineligible calls do not advance the
        // entry threshold.
        if (RateHelper.isRateEligible(context)) {

            // 累计首页或分享页被调用的次数
            if (isHomePage) {
                homePageShowCount += 1;
            } else {
                sharePageShowCount += 1;
            }

            boolean isShow = false;

            long position = RateHelper.getRatePosition(context);
            // Position 2 makes checkPageType return true for both home and share pages.
            if(position == 2) {

                isShow = checkPageType(context, true);

            } else {
                isShow = checkPageType(context, isShow);
            }

            if (isShow) {
                isShow = checkAndroidVersion(isShow);
            }
            if (isShow) {
                isShow = checkDeviceModel(isShow);
            }
            // With isShowRate true the following checks also update stored counters: a daily
            // refusal pushes the interval counter, and the interval check counts or clears skips.
            if (isShow) {
                isShow = checkPageShowTime(context, isShow, true);
            }
            if (isShow) {
                isShow = checkMaxDailyCount(context, true);
            }
            if (isShow) {
                isShow = checkIntervalCount(context, isShow, true);
            }
            // Only reached when every check in the chain kept isShow true.
            if (isShow) {
                showFeedbackDialog(context);
            }
        }
    }

    public final boolean checkDeviceModel(boolean isShow) {

        String rate_device = getRateDevice();
        try {
            // If splitting or matching throws, the trace is printed and the incoming isShow is
            // returned unchanged.
            String[] androidDevice = rate_device.split(",");

            String deviceUniqueStr = Build.MODEL;
            for (String s : androidDevice) {
                // The match is exact and case-sensitive with no trimming, so list entries must not
                // carry spaces after the commas.
                if (s.equals(deviceUniqueStr)) {
                    isShow = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShow;
    }

    public final boolean checkAndroidVersion(boolean isShow) {

        String rate_android_version = getRateAndroidVersion();
        try {
            String[] androidVersion = rate_android_version.split(",");

            int deviceUniqueStr = Build.VERSION.SDK_INT;
            for (String s : androidVersion) {
                // The SDK level is compared as a decimal string: "33" matches API 33, but " 33"
                // does not.
                if (s.equals(""+deviceUniqueStr)) {
                    isShow = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShow;
    }

    public final boolean checkIntervalCount(Context context, boolean isShow, boolean isShowRate) {

        long curTotalShow = RateHelper.getTotalShowCount(context);
        Log.d("pf", "checkIntervalCount  curTotalShow=="+curTotalShow);
        // No interval applies until at least one show has been recorded.
        if (curTotalShow > 0) {
            long showInterval = RateHelper.getRateAgainTime(context);
            Log.d("pf", "checkIntervalCount  showInterval=="+showInterval);
            if (showInterval > 0) {
                long showIntervalTime = RateHelper.getShowIntervalTimes(context);
                // Example with rate_again_time 2: counter 0 blocks and becomes 1, 1 blocks and
                // becomes 2, and 2 allows the show and resets to 0, so two skipped attempts
                // separate shows. Updates happen only when isShowRate is true.
                if (showIntervalTime < showInterval) {
                    isShow = false;
                    if(isShowRate)
                        RateHelper.updateShowInterval(context, false);
                } else {
                    if(isShowRate)
                        RateHelper.updateShowInterval(context, true);
                }
            }
        }

        return isShow;
    }

    public final boolean checkMaxDailyCount(Context context, boolean isShowRate) {

        long maxShowDaily = RateHelper.getMaxTimesPerDay(context);
        Log.d("pf", "判断每个用户每天最多显示几次  maxShowDaily=="+maxShowDaily);
        // Only -1 turns the cap off; any other negative value blocks, since todayShow is never
        // below it.
        if (maxShowDaily != -1) {
            int todayShow = RateHelper.getTodayShowCount(context);
            Log.d("pf", "判断每个用户每天最多显示几次  todayShow=="+todayShow);
            // Example with a cap of 3: counts 0, 1 and 2 pass and a count of 3 refuses.
            if (todayShow >= maxShowDaily) {
                if(isShowRate)
                    RateHelper.incrementShowInterval(context);
                return false;
            }
        }

        return true;
    }

    public final boolean checkPageShowTime(Context context, boolean isShow, boolean isShowRate) {

        if (isHomePage) {
            int homePageShowTime = RateHelper.getHomePageShowTime(context);
            // Example with threshold 3 on the home page: tryShowRate has already incremented the
            // count, so the third entry passes (3 < 3 is false); shouldShowRate adds one to test
            // the next entry's count.
            if ((isShowRate ? homePageShowCount : (homePageShowCount+1)) < homePageShowTime) {
                isShow = false;
            }
        } else {
            int sharePageShowTime = RateHelper.getSharePageShowTime(context);
            if ((isShowRate ? sharePageShowCount : (sharePageShowCount+1)) < sharePageShowTime) {
                isShow = false;
            }
        }

        return isShow;
    }
}
