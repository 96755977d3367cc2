/*
 * Posts a form holding the ad unit id to the given url through one shared OkHttp client. Every
 * outcome, body or error, reaches the listener through a main-thread handler.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Asks the ad server for an ad unit's config; the listener hears on the main thread. */
public class AdInfoRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Listener {
        void onFailure(Exception e);

        void onSuccess(String contentJson);
    }

    public static void request(String url, String adUnit, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(new FormBody.Builder().add("ad_unit_id", adUnit).build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read before close, since it cannot be read afterwards; a missing
                    // body counts as empty text.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    response.close();
                    main.post(() -> listener.onFailure(e));
                    return;
                }
                // Success means a 2xx status. Any other status is read too, but the listener gets
                // an IOException naming the code instead.
                boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> {
                    if (ok) listener.onSuccess(body);
                    else listener.onFailure(new IOException("HTTP " + response.code()));
                });
            }
        });
    }
}
