package ads.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adconfig.AdManager;

/**
 * The ad sources configured for one placement, in waterfall order: from the ad config that
 * AdManager loaded (remote config's "ad_json" when set, else the local asset).
 */
public class AdConfigLoader {
    private final String placement;

    private AdConfigLoader(String placement) {
        this.placement = placement;
    }

    public static AdConfigLoader getInstance(Context context, String placement) {
        return new AdConfigLoader(placement);
    }

    /** At most AdManager's limit of items; empty when the placement is not configured. */
    public List<AdConfigItem> getAdItems() {
        List<AdConfigItem> items = new ArrayList<>();
        JSONObject placements = AdManager.getInstance().getConfig().optJSONObject("placements");
        JSONArray sources = placements == null ? null : placements.optJSONArray(placement);
        int limit = AdManager.getInstance().getLimit();
        for (int i = 0; sources != null && i < sources.length() && items.size() < limit; i++) {
            JSONObject source = sources.optJSONObject(i);
            if (source == null) continue;
            AdConfigItem item = new AdConfigItem();
            item.setPlatform(source.optString("platform", "admob"));
            item.setAdUnitId(source.optString("id"));
            items.add(item);
        }
        return items;
    }

    public static class AdConfigItem {
        private String platform;
        private String adUnitId;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }
}
