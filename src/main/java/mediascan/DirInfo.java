package mediascan;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.List;

/** The photo folders a scan found, each a list of its photos. */
public class DirInfo {
    private final List<List<ImageMediaItem>> dirs;

    public DirInfo(List<List<ImageMediaItem>> dirs) {
        this.dirs = dirs;
    }

    public List<List<ImageMediaItem>> getImageDirs() {
        return dirs;
    }
}
