/*
 * Receives a placement's configured ad sources once they have been read.
 */
package ads.core;

import java.util.List;

public interface AdConfigCallback {
    void onConfigLoaded(List<AdConfigLoader.AdConfigItem> adConfigItems);
}
