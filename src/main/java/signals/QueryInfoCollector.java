package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/** Collects ad signals for a format, under its own key or a given one. */
public interface QueryInfoCollector {
    void collect(Context context, UnityAdFormat format, DispatchGroup dispatchGroup, QueryInfoResults results);

    void collectForKey(Context context, String adId, UnityAdFormat format, DispatchGroup dispatchGroup, QueryInfoResults results);
}
