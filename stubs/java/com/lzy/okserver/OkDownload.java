/* Stand-in for OkGo/OkDownload (com.lzy.net, not served): a real downloader over OkHttp with the
 * members the app calls. Listener callbacks arrive on the main thread, as in the library. */
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private String folder = new File(System.getProperty("java.io.tmpdir"), "download").getPath();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, GetRequest<File> request) {
        return new DownloadTask(tag, request, INSTANCE.folder);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /** Adds a saved task to the task list, or drops one that has ended. */
    public static void track(DownloadTask task, boolean add) {
        if (add) INSTANCE.tasks.put(task.progress.tag, task);
        else INSTANCE.tasks.remove(task.progress.tag);
    }
}
