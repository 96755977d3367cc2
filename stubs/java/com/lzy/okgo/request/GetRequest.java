/* Stand-in for OkGo/OkDownload (com.lzy.net, not served): a real downloader over OkHttp with the
 * members the app calls. Listener callbacks arrive on the main thread, as in the library. */
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
