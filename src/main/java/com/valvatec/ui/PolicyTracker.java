/*
 * Holds the policy URLs that both privacy dialogs open, and reports each policy-link tap to Flurry
 * as a "policypop" event keyed by "policy".
 */
package com.valvatec.ui;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PolicyTracker {

    public static String privacyUrl = "";
    public static String termsUrl = "";

    public static void logPolicyClick(String value) {
        Map<String, String> map = new HashMap<>();
        map.put("policy", value);
        FlurryAgent.logEvent("policypop", map );

    }
}
