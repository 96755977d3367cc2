/*
 * Each loadBitmap call starts its own thread. The thread fetches the URL with one shared OkHttp
 * client, decodes the response body straight into a Bitmap, and posts either imageLoaded or
 * imageLoadedError to the main looper.
 */
package org.obvivex.sysutillib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Loads an image from a URL in the background; the callback hears on the main thread. */
public class BitmapLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface LoadCallback {
        void imageLoaded(Bitmap bitmap);

        void imageLoadedError(Exception e);
    }

    /** Always null: the bitmap arrives through the callback. */
    public Bitmap loadBitmap(Context context, String path, LoadCallback callback) {
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(path).build()).execute()) {
                // Any response is decoded whatever its status. A missing body, or bytes
                // BitmapFactory can't decode, becomes an IOException naming the path.
                InputStream in = response.body() == null ? null : response.body().byteStream();
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("no image at " + path);
                main.post(() -> callback.imageLoaded(bitmap));
            } catch (IOException | IllegalArgumentException e) {
                main.post(() -> callback.imageLoadedError(e));
            }
        }, "bitmap-loader").start();
        return null;
    }
}
