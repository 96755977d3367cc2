package signals;

import com.google.android.gms.ads.query.QueryInfo;

/** The outcome of one signals (query info) collection. */
public interface QueryInfoListener {
    void onFailure(String message);

    void onQueryInfo(String adId, String query, QueryInfo queryInfo);
}
