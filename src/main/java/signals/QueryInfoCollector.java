package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.a_2;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/** Collects ad signals for a format, under its own key or a given one. */
public interface QueryInfoCollector {
    void collect(Context context, UnityAdFormat format, a_2 dispatchGroup, QueryInfoResults results);

    void collectForKey(Context context, String adId, UnityAdFormat format, a_2 dispatchGroup, QueryInfoResults results);
}
