/*
 * Loads one folder's photos or videos for the gallery page presenter: the query runs on a single
 * worker thread, and its cursor, which may be null, is handed back on the main thread.
 */
package com.weldanor.photoeditor.AIeffect.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gallery.model.GalleryPageModel;
import app.gallery.presenter.GalleryPageContract;

/**
 * Queries the media store for the photos (or videos) of the page's folder on a worker thread, and
 * hands the cursor to the presenter on the main thread.
 */
public class GalleryPageModelImpl implements GalleryPageModel {
    private final GalleryPageContract presenter;
    /**
     * One thread, so loads run one at a time in request order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public GalleryPageModelImpl(GalleryPageContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestPhotos(boolean isFirstPage) {
        load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
    }

    @Override
    public void requestVideos() {
        load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
    }

    private void load(Uri table, boolean videos) {
        // Context and folder are read on the calling thread, before the worker runs.
        Context context = presenter.getActivity();
        String folder = presenter.getSelectFolder();
        // With no activity nothing is loaded and onLoadStarted is not called.
        if (context == null) return;
        presenter.onLoadStarted();
        worker.execute(() -> {
            // Rows whose bucket name equals the page's folder, newest first by DATE_ADDED.
            Cursor cursor = context.getContentResolver().query(table,
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{folder},
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            main.post(() -> {
                if (videos) presenter.onVideosLoaded(cursor);
                else presenter.onPhotosLoaded(cursor);
            });
        });
    }

    @Override
    public void destroy() {
        // Interrupts the running load and drops queued ones; a result already posted to the main
        // thread is still delivered.
        worker.shutdownNow();
    }
}
