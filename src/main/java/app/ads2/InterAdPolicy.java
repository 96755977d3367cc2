/*
 * Decides whether interstitial ads may load or show by combining remote config values with
 * counters stored as strings in the "intad_config" preferences. The gates read config values (user
 * type, first-show threshold, daily maximum, minimum interval, per-placement rates) and compare
 * them with the stored save count, today's show count and last show time. The increment and save
 * methods update those counters. The probabilistic gates all end in randomCheck, which draws
 * 1..100 and passes when the draw is at or below a percentage. Missing or unparsable stored values
 * read as 0.
 */
package app.ads2;

import android.content.Context;
import android.util.Log;

import com.weldanor.photoeditor.AIeffect.application.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import adsdk.AdSdkInitializer;
import remoteconfig.RemoteConfig;

import util.PreferenceUtils;

public class InterAdPolicy {

    /**
     * These cache the first base_intad roll from isAdAllowed. They are static, so the cached
     * result lasts as long as the class stays loaded.
     */
    public static boolean rateChecked = false;
    public static boolean rateAllowed = false;

    /**
     * Whether today's show count is below the configured maximum.
     */
    public static boolean belowMaxCount() {
        int maxCount = RemoteConfig.getInt("Allinter_maxcount");
        // The count is read from an entry keyed by today's date, so it starts again at 0 each day.
        int count = getTodayShowCount();
        return count < maxCount;
    }

    /**
     * Enough seconds passed since last ad shown.
     */
    public static boolean isIntervalElapsed() {
        int intervalSec = RemoteConfig.getInt("Allinter_showtimes");
        long last = getLastShowTime();
        long now = System.currentTimeMillis();
        // Example: with an interval of 30 s and a last show 20 s ago, diff is 20000 - 30000 =
        // -10000, so the result is false. With no stored time, last is 0 and the check passes.
        long diff = (now - last) - (intervalSec * 1000);
        return diff >= 0;
    }

    /**
     * User matches ad type condition.
     */
    public static boolean isUserTypeAllowed() {
        int type = RemoteConfig.getInt("Allinter_user");
        // 3 allows every user. 1 allows only when AdSdkInitializer.newUser is true, and 2 only
        // when it is false. Any other value blocks.
        if (type == 3) {
            return true;
        }
        if (type == 1) {
            return AdSdkInitializer.newUser;
        }
        if (type == 2) {
            return !AdSdkInitializer.newUser;
        }
        return false;
    }

    /**
     * Whether the save count has reached the first-show threshold.
     */
    public static boolean hasReachedFirstShow() {
        int cfg = RemoteConfig.getInt("AllInter_firstshow");
        // With no saves stored the count is 0, so a threshold of 0 passes at once, while a
        // threshold of 3 needs three incrementSaveCount calls.
        return getSaveCount() >= cfg;
    }

    /**
     * Random check for load allowance.
     */
    public static boolean isLoadAllowed() {
        // The largest of the save, back and enter rates is used as the percentage. For example,
        // rates of 20, 50 and 35 give a 50% chance.
        int rate = getMaxRate();
        Log.d("partadmob", "checkLoadRate: " + rate);
        return randomCheck(100, "" + rate);
    }

    /**
     * Only base_intad is gated, and every other placement passes. A fresh roll is made on each
     * call, but only the first is stored, so later calls return that first result until
     * rateChecked is reset.
     */
    public static boolean isAdAllowed(String placement) {
        if (placement.equals("base_intad")) {
            int rate = getMaxRate();
            Log.d("partadmob", "checkLoadRate: " + rate);
            boolean allowed = randomCheck(100, "" + rate);
            // the first result is kept for later calls
            if (!rateChecked) {
                rateAllowed = allowed;
                rateChecked = true;
            }
            return rateAllowed;
        }
        return true;
    }

    /**
     * Whether a save may show the rate prompt instead of the ad.
     */
    public static boolean isSaveWithoutRate() {
        // Any nonzero config value counts as true, negatives included.
        return RemoteConfig.getInt("SaveIn_norate") != 0;
    }

    public static boolean isSaveRateAllowed() {
        return checkRate("SaveIn_Rate");
    }

    public static boolean isBackRateAllowed() {
        return checkRate("BackIn_Rate");
    }

    public static boolean isEnterRateAllowed() {
        return checkRate("ENterIn_Rate");
    }

    /**
     * ToHomeIn_Rate is not part of getMaxRate, so its scaled value can exceed 100. For example, 80
     * against a max of 40 gives 200, which always passes.
     */
    public static boolean isToHomeRateAllowed() {
        return checkRate("ToHomeIn_Rate");
    }

    public static void incrementSaveCount() {
        // This is a read-modify-write on the stored string. A missing value reads as 0, so the
        // first call stores "1".
        String val = "" + (getSaveCount() + 1);
        PreferenceUtils.putString(getAppContext(), "intad_config", "savecount", val);
    }

    public static void incrementShowCount() {
        String val = "" + (getTodayShowCount() + 1);
        // The count is written under today's key, and keys from earlier days are left in place.
        String key = getShowCountKey();
        PreferenceUtils.putString(getAppContext(), "intad_config", key, val);
    }

    public static void saveLastShowTime() {
        String val = "" + System.currentTimeMillis();
        PreferenceUtils.putString(getAppContext(), "intad_config", "lastshowtime", val);
    }

    public static int getMaxRate() {
        int save = RemoteConfig.getInt("SaveIn_Rate");
        int back = RemoteConfig.getInt("BackIn_Rate");
        int enter = RemoteConfig.getInt("ENterIn_Rate");
        int max = Math.max(save, back);
        return Math.max(max, enter);
    }

    /**
     * The key's rate is scaled against the largest main rate, so the highest rate becomes 100 and
     * always passes. Example: 30 with a max of 60 gives 30/60*100 = 50, a 50% chance. Because this
     * is float math, a max of 0 does not throw: 0/0 casts to 0, and a positive value over 0 casts
     * to Integer.MAX_VALUE.
     */
    public static Boolean checkRate(String key) {
        int value = RemoteConfig.getInt(key);
        try {
            value = (int) (value * 1.0f / getMaxRate() * 100f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomCheck(100, "" + value);
    }

    public static int getSaveCount() {
        String val = PreferenceUtils.getString(getAppContext(), "intad_config", "savecount");
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLastShowTime() {
        String val = PreferenceUtils.getString(getAppContext(), "intad_config", "lastshowtime");
        try {
            return Long.parseLong(val);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getShowCountKey() {
        long timeStamp = System.currentTimeMillis();
        // The format uses the default time zone, so each day's key changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(timeStamp);
        return "showcount_" + sdf.format(date);
    }

    public static int getTodayShowCount() {
        String key = getShowCountKey();
        String val = PreferenceUtils.getString(getAppContext(), "intad_config", key);
        int result;
        try {
            result = Integer.parseInt(val);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Draws x uniformly from 1..bound and passes when x <= assigned. With bound 100, "0" never
     * passes and "100" or more always passes.
     */
    public static Boolean randomCheck(int bound, String assigned) {
        if (isNumeric(assigned)) {
            Random random = new Random();
            int x = random.nextInt(bound) + 1;
            return x <= Integer.parseInt(assigned);
        }
        return false;
    }

    public static boolean isNumeric(String value) {
        // Only plain ASCII digits match, with no sign, so a negative rate always fails
        // randomCheck.
        return value != null && value.matches("^\\d+$");
    }

    public static Context getAppContext() {
        return App.getAppContext();
    }
}
