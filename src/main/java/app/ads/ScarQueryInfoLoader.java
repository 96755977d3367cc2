/*
 * Collects signal query strings for a UnityAdFormat by asking the Google Mobile Ads SDK to
 * generate a QueryInfo. collect looks up the ad key through the inherited getAdKey and delegates
 * to collectForKey. collectForKey builds the request, wraps the dispatch group and the results in
 * a handler, and starts asynchronous generation. The callback then reports back under the given
 * key.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import adrequest.AdRequestProvider;
import signals.QueryInfoCollector;
import signals.QueryInfoCollectorBase;
import signals.QueryInfoHandler;
import signals.QueryInfoResults;

public class ScarQueryInfoLoader extends QueryInfoCollectorBase implements QueryInfoCollector {

    public AdRequestProvider requestFactory;

    public ScarQueryInfoLoader(AdRequestProvider _requestFactory){
        this.requestFactory = _requestFactory;
    }

    @Override
    public void collect(Context contextInput, UnityAdFormat format, com.unity3d.scar.adapter.common.DispatchGroup _dispatchGroup, QueryInfoResults _loadListener) {
        collectForKey(contextInput, getAdKey(format), format, _dispatchGroup, _loadListener);
    }

    @Override
    public void collectForKey(Context contextInput, String adid, UnityAdFormat format, com.unity3d.scar.adapter.common.DispatchGroup _dispatchGroup, QueryInfoResults _loadListener) {
        AdRequest adRequest = requestFactory.create();
        // Builds a new AdRequest for each collection. The dispatch group and the results share one
        // handler, and the callback tags its result with adid.
        QueryInfoCallback callback = new QueryInfoCallback(adid, new QueryInfoHandler<>(_dispatchGroup, _loadListener));
        QueryInfo.generate(contextInput, toAdFormat(format), adRequest, callback);
    }

    /**
     * Maps the three known Unity formats onto the SDK's AdFormat; any other constant becomes
     * AdFormat.UNKNOWN instead of failing, and generation is still attempted with it.
     */
    public AdFormat toAdFormat(UnityAdFormat format){
        switch (format){
            case REWARDED:
                return AdFormat.REWARDED;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case BANNER:
                return AdFormat.BANNER;
            default:
                return AdFormat.UNKNOWN;
        }
    }
}
