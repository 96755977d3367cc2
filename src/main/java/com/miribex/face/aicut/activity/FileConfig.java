/*
 * Builds path and file-name strings for the app's cache and storage folders. Per-image folders
 * nest as external cache dir, then AIImageCache, then a Hash_ folder derived from a key, then src,
 * ai or cutout. Every directory path gets a trailing separator, so callers can append a file name
 * directly. Only getVideoEffectSavePath creates a folder on disk; the other methods just return
 * strings.
 */
package com.miribex.face.aicut.activity;

import android.content.Context;
import android.os.Environment;

import com.miribex.face.aicut.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileConfig {
    /**
     * Calls getAbsolutePath() on getExternalCacheDir() without a null check, and
     * getAIImagesCacheDir and every per-image path build on this value.
     */
    public static String getCacheDir(Context context) {
        String str = context.getExternalCacheDir().getAbsolutePath() + File.separator;
        if (!str.endsWith(File.separator)) {
            str = str + File.separator;
        }
        return str;
    }

    /**
     * Returns null when the context or its external files dir is missing; otherwise appends str as
     * a subfolder, e.g. "theme" gives <files>/json/theme/.
     */
    public static String getJsonCacheFolder(Context context, String str) {
        if (context == null) {
            return null;
        }

        if (context.getExternalFilesDir(null) == null) {
            return null;
        }

        String str2 = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "json" + File.separator + str;
        if (!str2.endsWith(File.separator)) {
            str2 = str2 + File.separator;
        }
        return str2;
    }

    /**
     * Joins str and str2 with no separator between them, so str must end with one to form two
     * folders, e.g. "a/" and "b" give <files>/effect/a/b/.
     */
    public static String getResPath(Context context, String str, String str2) {
        String str3 = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "effect" + File.separator + str + str2;
        if (!str3.endsWith(File.separator)) {
            str3 = str3 + File.separator;
        }
        return str3;
    }

    public static String getAIImagesCacheDir(Context context) {
        String str = getCacheDir(context) + "AIImageCache" + File.separator;
        if (!str.endsWith(File.separator)) {
            str = str + File.separator;
        }
        return str;
    }

    /**
     * Keys that share a String.hashCode share a folder; e.g. "x" hashes to 120 and maps to
     * <cache>/AIImageCache/Hash_120/.
     */
    public static String getOneAIImageCacheDir(Context context, String str) {
        String str2 = getAIImagesCacheDir(context) + getHashNameFor(str) + File.separator;
        if (!str2.endsWith(File.separator)) {
            str2 = str2 + File.separator;
        }
        return str2;
    }

    public static String getSrcCacheDir(Context context, String str) {
        String str2 = getOneAIImageCacheDir(context, str) + "src" + File.separator;
        if (!str2.endsWith(File.separator)) {
            str2 = str2 + File.separator;
        }
        return str2;
    }

    public static String getAICacheDir(Context context, String str) {
        String str2 = getOneAIImageCacheDir(context, str) + "ai" + File.separator;
        if (!str2.endsWith(File.separator)) {
            str2 = str2 + File.separator;
        }
        return str2;
    }

    public static String getCutMaskCacheDir(Context context, String str) {
        String str2 = getOneAIImageCacheDir(context, str) + "cutout" + File.separator;
        if (!str2.endsWith(File.separator)) {
            str2 = str2 + File.separator;
        }
        return str2;
    }

    /**
     * Negative hashes swap the minus sign for "n", e.g. -42 becomes "Hash_n42". Even
     * Integer.MIN_VALUE works, since substring(1) keeps all its digits. A null str throws
     * NullPointerException.
     */
    public static final String getHashNameFor(String str) {
        int hashCode = str.hashCode();
        String str2 = "Hash_" + hashCode;
        if (hashCode >= 0) {
            return str2;
        }
        return "Hash_n" + ("" + hashCode).substring(1);
    }

    /**
     * For example, ("a", "x") gives "Mask_a_Hash_120.data", and getAISaveName follows the same
     * pattern with an "AIResult_" prefix.
     */
    public static final String getMaskSaveName(String str, String str2) {
        return "Mask_" + str + "_" + getHashNameFor(str2) + ".data";
    }

    public static final String getAISaveName(String str, String str2) {
        return "AIResult_" + str + "_" + getHashNameFor(str2) + ".data";
    }

    public static final String getSrcSaveName(String str) {
        return "srcTmp_" + getHashNameFor(str) + ".data";
    }

    /**
     * Returns the external files root itself, with a trailing separator added if it lacks one.
     */
    public static String getOkDownloadFolder(Context context) {
        String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
        if (!absolutePath.endsWith(File.separator)) {
            return absolutePath + File.separator;
        }
        return absolutePath;
    }

    /**
     * Creates Pictures/<app_name> in public storage if it is missing and ignores the result of
     * mkdirs. The name has one-second resolution, so two calls within the same second return the
     * same path.
     */
    public static String getVideoEffectSavePath(Context context) {
        String string = context.getApplicationContext().getResources().getString(R.string.app_name);
        String str = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + string;
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        return str + "/" + getCurrentTimeString() + ".mp4";
    }

    /**
     * Formats the current time as 14 digits in the default locale and time zone.
     */
    public static String getCurrentTimeString() {
        return (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
    }
}
