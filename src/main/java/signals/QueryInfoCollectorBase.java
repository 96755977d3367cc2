package signals;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

public abstract class QueryInfoCollectorBase {
    /** The key a format's signals are stored under: its name in lower case. */
    public String getAdKey(UnityAdFormat format) {
        return format.name().toLowerCase();
    }
}
