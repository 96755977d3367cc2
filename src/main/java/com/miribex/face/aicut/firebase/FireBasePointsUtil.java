/*
 * Sends a named event to Firebase Analytics for the given context, with no event parameters.
 */
package com.miribex.face.aicut.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBasePointsUtil {

    public static void sendFirebasePoint(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
    }

    public static void firebaseIsNewUserEvent(Context context, String eventName) {
    }

}
