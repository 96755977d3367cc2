package signals;

import java.util.HashMap;
import java.util.Map;

/** The signals collected per ad id, and the last failure. */
public class QueryInfoResults {
    private final Map<String, String> queries = new HashMap<>();
    private String error;

    public synchronized void put(String adId, String query) {
        queries.put(adId, query);
    }

    public synchronized String get(String adId) {
        return queries.get(adId);
    }

    public synchronized void setError(String message) {
        error = message;
    }

    public synchronized String getError() {
        return error;
    }
}
