/*
 * Each downloadImage call starts its own thread. The thread fetches the URL with a client shared
 * by all instances and streams the body into the destination file. It then posts either
 * onDownloadSuccess or onDownloadFailure, never both, to the main looper.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads an image to a file in the background; the listener hears on the main thread. */
public class OnlineImageLoader {
    /**
     * Shared across all downloads, so OkHttp's connection pool and dispatcher are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadFailure(Exception e);

        void onDownloadSuccess(String path);
    }

    public void downloadImage(Context context, String url, String destFilePath, OnDownloadListener listener) {
        new Thread(() -> {
            File dest = new File(destFilePath);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status becomes an IOException, for example "HTTP 404", so it takes the
                // same failure path as a network error.
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                // getParentFile is null for a bare file name, which skips creating folders.
                if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    // Copies in 8 KB chunks, so the image is never held whole in memory.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                main.post(() -> listener.onDownloadSuccess(destFilePath));
            } catch (IOException | IllegalArgumentException e) {
                // IllegalArgumentException comes from the request builder when the URL is
                // malformed. In every failure case the destination file, possibly half written, is
                // deleted before the listener hears the exception.
                dest.delete();
                main.post(() -> listener.onDownloadFailure(e));
            }
        }, "image-download").start();
    }
}
