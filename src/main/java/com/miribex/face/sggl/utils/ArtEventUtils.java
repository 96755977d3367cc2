/*
 * Wraps Flurry event logging in null and empty checks, and catches and prints any exception so
 * that analytics calls don't throw into callers.
 */
package com.miribex.face.sggl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ArtEventUtils {

    /**
     * Logs the event nameSpace with one parameter pair valueSpace to nameItem, for example event
     * "menu" with {"button": "save"}. Nothing is logged if the context is null or any of the three
     * strings is null or empty.
     */
    public static void pointItemEvent(Context context, String nameSpace, String valueSpace, String nameItem) {
        try {
            if(context == null) {
                return;
            }
            if(TextUtils.isEmpty(valueSpace) || TextUtils.isEmpty(nameItem) || TextUtils.isEmpty(nameSpace)) {
                return;
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put(valueSpace, nameItem);
            FlurryAgent.logEvent(nameSpace, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs nameItem as an event with no parameters. This overload checks neither the context nor
     * the name.
     */
    public static void pointItemEvent(Context context, String nameItem) {
        try {
            FlurryAgent.logEvent(nameItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses valueSpace both as the event name and as the parameter key, so ("filter", "sepia") logs
     * event "filter" with {"filter": "sepia"}.
     */
    public static void pointItemEvent(Context context, String valueSpace, String nameItem) {
        try {
            if(context == null) {
                return;
            }
            if(TextUtils.isEmpty(valueSpace) || TextUtils.isEmpty(nameItem)) {
                return;
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put(valueSpace, nameItem);
            FlurryAgent.logEvent(valueSpace, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fireBaseEvent(String NameItem) {
    }
}
