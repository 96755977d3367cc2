package signals;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.DispatchGroup;

/** Stores each collection's outcome in the results and lets the dispatch group go on. */
public class QueryInfoHandler<T> implements QueryInfoListener {
    private final DispatchGroup dispatchGroup;
    private final QueryInfoResults results;

    public QueryInfoHandler(DispatchGroup dispatchGroup, QueryInfoResults results) {
        this.dispatchGroup = dispatchGroup;
        this.results = results;
        dispatchGroup.enter();
    }

    @Override
    public void onFailure(String message) {
        results.setError(message);
        dispatchGroup.leave();
    }

    @Override
    public void onQueryInfo(String adId, String query, QueryInfo queryInfo) {
        results.put(adId, query);
        dispatchGroup.leave();
    }
}
