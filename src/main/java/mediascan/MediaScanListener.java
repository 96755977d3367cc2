/*
 * Gets MediaScanner's result on the main thread, or null when the scan threw.
 */
package mediascan;

public interface MediaScanListener {
    void onScanFinished(MediaScanResult result);
}
