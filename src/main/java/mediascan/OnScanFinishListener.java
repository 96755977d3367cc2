/*
 * Gets PhotoScanner's DirInfo on the main thread, or null when the scan threw.
 */
package mediascan;

public interface OnScanFinishListener {
    void onScanFinished(DirInfo dirs);
}
