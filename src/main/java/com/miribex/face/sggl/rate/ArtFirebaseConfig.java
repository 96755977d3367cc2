/*
 * Sets up Firebase Remote Config and, once a fetch-and-activate succeeds, copies the "RateConfig"
 * string into app preferences (file "rate", key "RateConfig") for later reads. A single instance
 * is created on the first getInstance call. init must be called before anything else, because it
 * assigns the remote config object that both the fetch and read steps use.
 */
package com.miribex.face.sggl.rate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.miribex.face.sggl.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import util.PreferenceUtils;

public class ArtFirebaseConfig {
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Context mContext;
    private ArtFirebaseConfig(Context context) {
        // Keeping the application context lets the singleton outlive any activity passed in; later
        // getInstance calls ignore their context argument.
        mContext = context.getApplicationContext();
    }

    private void fetchConfig(){
        try {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // The stored preference is updated only on a successful fetch; on
                            // failure the previously stored value stays in place.
                            if (task.isSuccessful()) {
                                getFirebaseConfig();
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getFirebaseConfig(){
        String rateJson = mFirebaseRemoteConfig.getString("RateConfig");
        if(rateJson != null) {
            PreferenceUtils.putString(mContext, "rate", "RateConfig", rateJson);
        }
    }

    private static ArtFirebaseConfig instance;
    public static ArtFirebaseConfig getInstance(Context context){
        if (instance == null) {
            synchronized (ArtFirebaseConfig.class) {
                if (instance == null) {
                    instance = new ArtFirebaseConfig(context);
                }
            }
        }
        return instance;
    }

    private void initFirebaseRomote(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 86400 seconds is one day, the minimum gap Remote Config allows between network fetches;
        // a fetch sooner than that is served from cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(86400L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults from the XML resource answer getString until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void init(){
        initFirebaseRomote();
        fetchConfig();
    }
}
