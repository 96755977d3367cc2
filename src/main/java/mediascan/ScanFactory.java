package mediascan;

import android.content.Context;

/** Scans for photo folders: under one path at once, or all of them. */
public class ScanFactory {
    private final ImageMediaSource source = new ImageMediaSource();

    /** The folders at or under dirPath (none when nothing is there); null without a path. */
    public DirInfo scanDirectory(Context context, String dirPath) {
        return dirPath == null ? null : new DirInfo(source.query(context, dirPath));
    }

    public DirInfo scanAll(Context context) {
        return new DirInfo(source.query(context, null));
    }
}
