package remoteconfig;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote config values: the fetched value, else the default from res/xml/remote_config_defaults;
 * "" (or 0) when neither sets the key or remote config can't be had.
 */
public class RemoteConfig {
    public static String get(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
            Log.d("RemoteConfig", "no remote config: " + e.getMessage());
            return "";
        }
    }

    public static long getLong(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInt(String key) {
        return (int) getLong(key);
    }
}
