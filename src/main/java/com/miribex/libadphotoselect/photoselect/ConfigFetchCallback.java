/*
 * Receives the result of an ad-config request. On failure it only notifies the listener. On
 * success it records the fetch time, resets the rotation index to the first ad, and then posts a
 * ConfigSaveTask that stores the JSON and notifies the listener.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.os.Handler;

import network.AdInfoRequest;

class ConfigFetchCallback implements AdInfoRequest.Listener {
    final PhotoAdConfig config;
    final Context context;
    final PhotoAdConfig.AdConfigListener listener;

    ConfigFetchCallback(PhotoAdConfig config, Context context, PhotoAdConfig.AdConfigListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        try {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.listener != null) {
            this.listener.onFailure();
        }
    }

    @Override
    public void onSuccess(String contentJson) {
        // PhotoAdConfig.fetchAdConfig reads this timestamp back to decide whether to request
        // again.
        this.context.getSharedPreferences("photo_ad_pref", 0)
                .edit()
                .putLong(
                        "photo_ad_last_get_client_time",
                        System.currentTimeMillis()
                )
                .commit();

        // Index 0 makes getCurrentAdInfo start from the first entry of the newly fetched list.
        this.context
                .getSharedPreferences("photo_ad_pref", 0)
                .edit()
                .putInt("photo_ad_current_show_index", 0).commit();

        // A Handler built with no arguments binds to the calling thread's Looper, so this callback
        // must run on a thread that has one; the save then runs as a later message instead of
        // inline.
        Handler handler = new Handler();
        handler.post(new ConfigSaveTask(this, contentJson));
    }
}
