package config;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.face.aicut.firebase.FirebaseConfigHelper;
import com.weldanor.photoeditor.AIeffect.R;

/** Loads the remote config: its defaults from resources at once, then a fetch from Firebase. */
public class ConfigFetcher {
    private static final ConfigFetcher INSTANCE = new ConfigFetcher();

    public static ConfigFetcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // the default app, from the project values in resources (no-op when it exists already)
        FirebaseApp.initializeApp(context);
        FirebaseConfigHelper.initFirebaseConfig();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        config.fetchAndActivate();
    }
}
