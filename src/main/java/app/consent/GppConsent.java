/*
 * Reads Global Privacy Platform consent from a string map that holds the consent string under
 * "gpp" and the section ids under "gppSid". Both getters return null when the consent is disabled,
 * when the map is null or when their key is absent. Section ids are stored as one comma-separated
 * string: encodeSectionIds builds that string and getSectionIds parses it back. Equality and
 * hashing use only the disabled flag and the map.
 */
package app.consent;

import com.flurry.sdk.y1_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base class for Global Privacy Platform consent data.
 */
public abstract class GppConsent {
    public Map<String, String> gppData;
    public boolean disabled;

    public static final String GPP_KEY = "gpp";
    public static final String GPP_SID_KEY = "gppSid";

    public Map<String, String> getGppData() {
        return gppData;
    }

    public Set<Integer> getSectionIds() {
        // A present key with an empty value gives an empty set rather than null; for example "2,
        // 7;x9" gives {2, 7, 9}.
        if (!disabled && gppData != null && gppData.containsKey(GPP_SID_KEY)) {
            Set<Integer> sectionIds = new HashSet<>();
            final String sids = gppData.get(GPP_SID_KEY);
            // every run of digits is one section id
            try {
                Matcher matcher = Pattern.compile("\\d+").matcher(sids);
                while (matcher.find()) {
                    final String id = matcher.group();
                    try {
                        // A digit run too large for an int, such as "99999999999", throws here;
                        // that id is passed to y1_2.k and skipped, and later ids are still read.
                        sectionIds.add(Integer.parseInt(id));
                    }catch (NumberFormatException e) {
                        y1_2.k("Consent",
                                "Invalid GPP section Id: " + id);
                    }
                }
            }catch (Throwable t) {
                // If the key maps to a null value, matcher(null) throws and the catch lands here,
                // so the caller gets the set built so far, which is empty.
                y1_2.k("Consent",
                        "Invalid GPP section Ids: " + sids);
            }
            return sectionIds;
        }else {
            return null;
        }
    }

    public String getGppString() {
        if (!disabled && gppData != null && gppData.containsKey(GPP_KEY)) {
            return gppData.get(GPP_KEY);
        }else {
            return null;
        }
    }

    /**
     * A null or empty set gives "". Otherwise the ids are joined in the set's iteration order, so
     * {3, 5} gives "3,5" or "5,3". The comma is added only after hasNext confirms another id
     * follows, so there is never a trailing comma.
     */
    public String encodeSectionIds(Set<Integer> sectionIds) {
        if (sectionIds == null) {
            return "";
        }else {
            if (sectionIds.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            Iterator<Integer> it = sectionIds.iterator();
            while (true) {
                sb.append(it.next());
                if (!it.hasNext()) {
                    return sb.toString();
                }
                sb.append(',');
            }
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing the exact runtime class means a subclass instance is never equal to a
        // base-typed one, even with the same map.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GppConsent that = (GppConsent)o;

        return disabled == that.isDisabled() &&
                (gppData != null ? gppData.equals(that.getGppData()) : that.getGppData() == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike.
        int result = (disabled ? 1 : 0);
        result = 31 * result + (gppData != null ? gppData.hashCode() : 0);
        return result;
    }
}
