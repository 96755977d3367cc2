/*
 * Holds one app-wide scanner, made by initInstance and cleared by releaseInstance. It runs
 * ScanFactory.scanAll on the shared scan worker and passes the DirInfo to the listener on the main
 * thread.
 */
package mediascan;

import android.content.Context;

/** Scans all photo folders in the background (SinglePhotoSelectorActivityNew's folder list). */
public class PhotoScanner {
    private static PhotoScanner instance;
    private final Context context;
    private final ScanFactory factory;
    private OnScanFinishListener listener;

    private PhotoScanner(Context context, ScanFactory factory) {
        this.context = context.getApplicationContext();
        this.factory = factory;
    }

    public static void initInstance(Context context, ScanFactory factory) {
        instance = new PhotoScanner(context, factory);
    }

    /**
     * Null before initInstance and after releaseInstance, which ScanManager.dispose also calls.
     */
    public static PhotoScanner getInstance() {
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public void setScanFinishListener(OnScanFinishListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        ScanTaskService.run(() -> factory.scanAll(context), dirs -> {
            if (listener != null) listener.onScanFinished(dirs);
        });
    }
}
