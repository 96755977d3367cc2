/* Stand-in for OkGo/OkDownload (com.lzy.net, not served): a real downloader over OkHttp with the
 * members the app calls. Listener callbacks arrive on the main thread, as in the library. */
package com.lzy.okgo.model;

public class Progress {
    public String tag;
    public String url;
    public String filePath;
    public float fraction;
    public long currentSize;
    public long totalSize = -1;
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{" + tag + ", " + currentSize + "/" + totalSize + ", fraction=" + fraction + "}";
    }
}
