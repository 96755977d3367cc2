package adconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Ad settings: remote config when it sets the key, else the "settings" of the ad config. */
public class AdConfig {
    public static int getInt(String key) {
        try {
            FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
            if (remote.getValue(key).getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return (int) remote.getLong(key);
            }
        } catch (Exception ignored) {
            // no remote config: the local settings apply
        }
        org.json.JSONObject settings = AdManager.getInstance().getConfig().optJSONObject("settings");
        return settings == null ? 0 : settings.optInt(key);
    }

    public static int getInt(Context context, String key) {
        return getInt(key);
    }
}
