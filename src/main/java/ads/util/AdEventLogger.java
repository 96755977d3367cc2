/*
 * Sends one ad event to Firebase Analytics with a single string parameter, and any exception from
 * getting or using the analytics instance is printed and dropped, never thrown.
 */
package ads.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldanor.photoeditor.AIeffect.application.App;

/** Ad events for Firebase Analytics. */
public class AdEventLogger {
    public static void logEvent(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        try {
            FirebaseAnalytics.getInstance(App.getAppContext()).logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
