/*
 * Wraps the folder groups from one scan; getBucketList returns the list as given, with one inner
 * list per folder.
 */
package mediascan;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.List;

/** The albums a full scan found. */
public class MediaScanResult {
    private final List<List<ImageMediaItem>> buckets;

    public MediaScanResult(List<List<ImageMediaItem>> buckets) {
        this.buckets = buckets;
    }

    public List<List<ImageMediaItem>> getBucketList() {
        return buckets;
    }
}
