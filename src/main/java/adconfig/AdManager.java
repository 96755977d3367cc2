package adconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.weldanor.photoeditor.AIeffect.application.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ad config: the placements with their ad sources, and the ad settings. Remote config's
 * "ad_json" replaces the local asset when it holds valid JSON.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();
    private JSONObject config = new JSONObject();
    private int limit = Integer.MAX_VALUE;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void loadConfig(Context context, String assetFileName) {
        String json = null;
        try {
            json = FirebaseRemoteConfig.getInstance().getString("ad_json");
        } catch (Exception e) {
            Log.d(TAG, "no remote ad config: " + e);
        }
        if (!parse(json)) {
            parse(App.readAssetAsString(context, assetFileName));
        }
    }

    private boolean parse(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            config = new JSONObject(json);
            return true;
        } catch (JSONException e) {
            Log.w(TAG, "bad ad config: " + e.getMessage());
            return false;
        }
    }

    /** The most ad sources a placement tries. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public JSONObject getConfig() {
        return config;
    }
}
