package mediascan;

public class ScanManager {
    /** Drops the scans in flight and the scanner. */
    public static void dispose() {
        PhotoScanner.releaseInstance();
        ScanTaskService.stop();
    }
}
