/*
 * Holds one app-wide scanner, made by init and dropped by release. It queries all images through
 * its ImageMediaSource on the shared scan worker and hands the grouped result to the listener on
 * the main thread.
 */
package mediascan;

import android.content.Context;

/** Scans all the media store's albums in the background (MultiPhotoSelectorActivityNew). */
public class MediaScanner {
    private static MediaScanner instance;
    private final Context context;
    private final ImageMediaSource source;
    private MediaScanListener listener;

    private MediaScanner(Context context, ImageMediaSource source) {
        // Keeps the application context so the static instance holds no activity.
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public static void init(Context context, ImageMediaSource source) {
        instance = new MediaScanner(context, source);
    }

    public static MediaScanner getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void setOnScanFinishListener(MediaScanListener listener) {
        this.listener = listener;
    }

    /** The listener hears the albums, or null when the scan failed. */
    public void startScan() {
        // listener is read when the result arrives, so a listener set after startScan still hears
        // this scan.
        ScanTaskService.run(() -> new MediaScanResult(source.query(context, null)), result -> {
            if (listener != null) listener.onScanFinished(result);
        });
    }
}
