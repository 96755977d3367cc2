/*
 * Keeps one shared tally of how often each path has been added, and a cap on the sum that defaults
 * to 9. increment and decrement adjust a path's count, removing the path at zero, and canAddMore
 * compares the total against limit. Only getInstance is synchronized.
 */
package org.obvivex.lib.sysphotoselector;

import java.util.HashMap;
import java.util.Map;

public class SelectionCounter {
    public static SelectionCounter instance;
    public HashMap<String, Integer> counts = new HashMap<>();
    public int limit = 9;

    public synchronized static SelectionCounter getInstance() {
        if (instance == null) {
            instance = new SelectionCounter();
        }
        return instance;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Does not consult limit; the first add of a path stores 1.
     */
    public void increment(String path) {
        if (counts.containsKey(path)) {
            int c = counts.get(path);
            c++;
            counts.put(path, c);
        } else {
            counts.put(path, 1);
        }

    }




    public boolean canAddMore() {


        boolean ret = false;

        int total = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // Sums counts over all paths, e.g. {a=2, b=1} with limit 3 gives total 3, which is not
            // below 3, so the result is false.
            int c = Integer.valueOf(entry.getValue() + "");
            total += c;
        }

        if (total < limit) ret = true;

        return ret;
    }

    public int getCount(String path) {

        if (contains(path)) {
            return counts.get(path);
        } else return 0;
    }

    public HashMap<String, Integer> getCounts() {
        return counts;
    }

    public boolean contains(String path) {
        return counts.containsKey(path);
    }

    public void clear() {
        counts.clear();
    }

    /**
     * An absent path is ignored; a count of 1 drops to 0 and the key is removed, so contains then
     * returns false.
     */
    public void decrement(String path) {
        if (counts.containsKey(path)) {
            int c = counts.get(path);
            c--;
            if (c <= 0) {
                counts.remove(path);
            } else {
                counts.put(path, c);
            }
        }

    }

    public void reset() {
        counts.clear();
    }
}
