package app.consent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Global Privacy Platform consent with GPP string and section ids.
 */
public final class GppConsentData extends GppConsent{
    /**
     * Create GPP consent information
     * @param gppString GPP string
     * @param sectionIds Global Privacy Platform Section IDs
     */
    public GppConsentData(@NonNull String gppString, @NonNull Set<Integer> sectionIds) {
        // Ids are stored as the comma list from encodeSectionIds, which getSectionIds parses back
        // into the same set.
        Map<String, String> gpp = new HashMap<>();
        gpp.put(GPP_KEY, gppString);
        gpp.put(GPP_SID_KEY, encodeSectionIds(sectionIds));
        this.disabled = false;
        this.gppData = gpp;
    }

    /**
     * Keeps the given map as is; a null map makes both getters return null.
     */
    public GppConsentData(boolean disabled, @Nullable Map<String, String> gppData) {
        this.disabled = disabled;
        this.gppData = gppData;
    }
}
