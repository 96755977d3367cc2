/*
 * Keeps publisher segments in process-wide static state: the cached map, a completion flag and a
 * listener set. getOrCreateFetchManager builds the fetch manager and config when fetchManager is
 * null, and registers one callback with them. The callback outcomes that end a fetch set the flag,
 * reload the map from the manager and notify every listener. Those outcomes are no change, a
 * non-cached activation and a failure with no retry. refreshSegments and getSegmentsOrFetch both
 * go through getOrCreateFetchManager, so the callback is in place before the manager is first
 * used.
 */
package app.consent;

import com.flurry.sdk.g1_2;
import com.flurry.sdk.h1_2;
import com.flurry.sdk.y1_2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PublisherSegmentation {
    /**
     * Besides being a concurrent set, it is also locked by addListener, removeListener and
     * notifyListeners. This keeps a late registration's replay from interleaving with a broadcast.
     */
    public static final Set<SegmentListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<SegmentListener, Boolean>());
    public static boolean fetchCompleted = false;
    public static Map<String,String> segments = null;

    public static h1_2 publisherConfig = null;
    public static g1_2 fetchManager = null;

    /**
     * Add a listener to receive segmentation data updates. The same data as {@link #getSegmentsOrFetch} returns.
     *
     * @param listener listener to receive segmentation data.
     *
     */
    public static void addListener(SegmentListener listener) {
        if (listener == null) {
            return;
        }

        //do synchronized
        synchronized (listeners) {
            // A second registration of the same listener is passed to y1_2.e and dropped, so one
            // broadcast reaches each listener once.
            if (listeners.contains(listener)) {
                y1_2.e("FlurryPublisherSegmentation", "The listener is already registered");
                return;
            }
            listeners.add(listener);

            // A listener added after a fetch has ended gets the current map at once, on the
            // caller's thread. The map can be null if the manager returned null.
            if (fetchCompleted) {
                listener.onSegmentsChanged(segments);
            }
        }
    }

    /**
     * Remove a listener.
     *
     * @param listener to be removed.
     */
    public static void removeListener(SegmentListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Request to fetch Publisher segments from Server.
     */
    public static void refreshSegments() {
        g1_2 sfm = getOrCreateFetchManager();
        sfm.a.C();
    }

    /**
     *  Get publisher segmentation data. Return cached data if there is any, otherwise
     *  load it from the fetch manager.
     *
     * @return segmentation data set.
     */
    public static Map<String, String> getSegmentsOrFetch() {
        // Only a null cache triggers a load. If sfm.e returns null, every call asks the manager
        // again. A non-null map stays until the callback replaces it through setSegments.
        if (segments == null) {
            g1_2 sfm = getOrCreateFetchManager();
            Map<String, String> segs = sfm.e(publisherConfig);
            // do not synchronized
            segments = segs;
        }
        return segments;
    }

    public static boolean isFetchCompleted() {
        return fetchCompleted;
    }

    // Listener interface for segmentation data updating
    public interface SegmentListener {

        void onSegmentsChanged(Map<String, String> segments);
    }

    public static g1_2 getOrCreateFetchManager() {
        if (fetchManager == null) {
            // Both fields are set before the callback is registered, because the callback reads
            // fetchManager and publisherConfig.
            fetchManager = g1_2.a();
            publisherConfig = h1_2.a("PUBLISHER");
            FetchCallback callback = new FetchCallback() {
                @Override
                public void onNoChange() {
                    y1_2.e("FlurryPublisherSegmentation", "Fetch Completed with state: No Change");
                    applySegments();
                }

                @Override
                public void onActivateCompleted(final boolean cachedOrNew) {
                    y1_2.e("FlurryPublisherSegmentation", "Fetch Completed with state: Activate Completed - " + (cachedOrNew ? "Cached" : "New"));
                    // When the flag is true, which the log reports as cached, nothing is applied
                    // and listeners are not told.
                    if (!cachedOrNew) {
                        applySegments();
                    }
                }

                @Override
                public void onFetchFailed(final boolean willRetry) {
                    y1_2.e("FlurryPublisherSegmentation", "Fetch Completed with state: Fail - " + (willRetry ? "Retrying" : "End"));
                    // A failure that will retry waits. A final failure still marks completion and
                    // notifies, so listeners hear back even without fresh data.
                    if (!willRetry) {
                        applySegments();
                    }
                }

                @Override
                public void onFetchSucceeded() {
                    // A successful fetch neither sets the flag nor notifies. Listeners are told
                    // only from the three outcomes that call applySegments.
                    fetchManager.d(publisherConfig);
                }

                // marks the fetch as done, caches the segments and tells every listener
                private void applySegments() {
                    markFetchCompleted();
                    setSegments(fetchManager.e(publisherConfig));
                    notifyListeners();
                }

                private void notifyListeners() {
                    // Holds the same lock as addListener, so a listener added during a broadcast
                    // gets either the replay or this call, not both.
                    synchronized (listeners) {
                        for (SegmentListener listener : listeners) {
                            listener.onSegmentsChanged(segments);
                        }
                    }
                }
            };
            fetchManager.c(callback, publisherConfig, null);
        }
        return fetchManager;
    }

    public static Map<String,String> setSegments(Map<String, String> map) {
        segments = map;
        return segments;
    }

    /**
     * Always returns true; the flag never goes back to false in this class.
     */
    public static boolean markFetchCompleted() {
        fetchCompleted = true;
        return true;
    }

    public static h1_2 getPublisherConfig() {
        return publisherConfig;
    }

    public static g1_2 getFetchManager() {
        return fetchManager;
    }

    public static Map<String,String> getSegments() {
        return segments;
    }

    public static Set<SegmentListener> getListeners() {
        return listeners;
    }
}
