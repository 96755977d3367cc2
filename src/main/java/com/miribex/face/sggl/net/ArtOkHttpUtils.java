/*
 * Sends form-encoded POSTs through one shared OkHttpClient with 15 s connect and 20 s read
 * timeouts, so every call reuses the same connection pool. postAsync turns the map into a form
 * body and enqueues the call. A network error or a non-2xx status goes to onFailure, and a 2xx
 * reply goes to onResponse as a string. Both callbacks run on OkHttp's background thread.
 */
package com.miribex.face.sggl.net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form POSTs off the calling thread; the reply body, or the failure, goes to the callback. */
public class ArtOkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).build();

    public interface ResponseCallback {
        void onFailure(Request request, Exception e);

        void onResponse(String body);
    }

    public static void postAsync(String url, Map<String, String> formParams, final ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // An empty map posts an empty form body.
        for (Map.Entry<String, String> param : formParams.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    // A non-2xx reply is closed unread and reported as an IOException carrying the
                    // status, for example "HTTP 500".
                    callback.onFailure(request, new IOException("HTTP " + response.code()));
                    return;
                }
                // Reading the body to a string also closes it.
                callback.onResponse(response.body().string());
            }
        });
    }
}
