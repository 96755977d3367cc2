package download;

import com.lzy.okserver.OkDownload;

/** Settings of the downloader that fetches effect materials. */
public class FileDownloadManager {
    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadFolder(String folder) {
        OkDownload.getInstance().setFolder(folder);
    }
}
