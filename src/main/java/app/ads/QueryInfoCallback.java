/*
 * Adapts the Google Mobile Ads query-info callback to a QueryInfoListener: a failure passes its
 * message through, and a success forwards the stored ad id, the query string and the QueryInfo
 * object.
 */
package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.QueryInfoListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {

    public String adId;
    public QueryInfoListener listener;

    public QueryInfoCallback(String adid, QueryInfoListener _listener) {
        this.adId = adid;
        this.listener = _listener;
    }

    @Override
    public void onFailure(String message) {
        listener.onFailure(message);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onQueryInfo(adId, queryInfo.getQuery(), queryInfo);
    }
}
