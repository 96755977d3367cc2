/*
 * Runnable posted by ConfigFetchCallback. It saves non-empty config JSON into the "photo_ad_pref"
 * store along with a fixed content version, prunes old cached files, then reports success; null or
 * empty JSON is reported as a failure instead.
 */
package com.miribex.libadphotoselect.photoselect;

import util.PreferenceUtils;

class ConfigSaveTask implements Runnable {

    final ConfigFetchCallback callback;

    final String json;

    ConfigSaveTask(ConfigFetchCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        boolean t = (this.json != null) && (this.json.length() > 0);
        if (t) {

            // getAdInfoList returns null when no version is stored, so the version must be written
            // alongside the JSON.
            PreferenceUtils.putString(this.callback.context, "photo_ad_pref", "photo_ad_content_version", "200");

            PreferenceUtils.putString(this.callback.context, "photo_ad_pref", "photo_ad_content_json", this.json);

            // Pruning runs only after both values are stored.
            this.callback.config.deleteExpiredFiles(this.callback.context);

            if (this.callback.listener != null) {
                this.callback.listener.onSuccess();
            }
        } else if (this.callback.listener != null) {
            this.callback.listener.onFailure();
        }
    }
}
