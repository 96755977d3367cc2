/* Stand-in for OkGo/OkDownload (com.lzy.net, not served): a real downloader over OkHttp with the
 * members the app calls. Listener callbacks arrive on the main thread, as in the library. */
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress = new Progress();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadTask(String tag, GetRequest<File> request, String folder) {
        progress.tag = tag;
        progress.url = request.getUrl();
        String name = Uri.parse(request.getUrl()).getLastPathSegment();
        progress.filePath = new File(folder, name == null || name.isEmpty() ? Integer.toHexString(tag.hashCode()) : name).getPath();
    }

    /** Keeps the task in OkDownload's task list. */
    public DownloadTask save() {
        // Only puts the task in an in-memory map, so saved tasks do not outlast the process,
        // whereas the library's save also writes the task's progress to its database.
        OkDownload.track(this, true);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        Thread thread = new Thread(this, "download-" + progress.tag);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        post(0);
        File file = new File(progress.filePath);
        Request request = new Request.Builder().url(progress.url).build();
        try (Response response = OkGo.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("no folder " + parent);
            progress.totalSize = body.contentLength();
            // The file is always rewritten from byte zero, and a failure deletes it, unlike the
            // library, which resumes a partial download where it stopped.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n, reported = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
                    if ((int) (progress.fraction * 100) != reported) {
                        reported = (int) (progress.fraction * 100);
                        post(1);
                    }
                }
            }
            progress.fraction = 1f;
            post(2);
        } catch (IOException e) {
            progress.exception = e;
            file.delete();
            post(3);
        }
        OkDownload.track(this, false);
    }

    private void post(int event) {
        main.post(() -> {
            for (DownloadListener l : listeners) {
                if (event == 0) l.onStart(progress);
                else if (event == 1) l.onProgress(progress);
                else if (event == 2) l.onFinish(new File(progress.filePath), progress);
                else l.onError(progress);
            }
        });
    }
}
