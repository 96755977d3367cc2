/* Stand-in for OkGo/OkDownload (com.lzy.net, not served): a real downloader over OkHttp with the
 * members the app calls. Listener callbacks arrive on the main thread, as in the library. */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
