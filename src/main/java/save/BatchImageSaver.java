/*
 * Writes a set of bitmaps to content URIs on one background thread and reports the result on the
 * handler's thread. Callers go through getInstance, then init and setCallback, then saveAll.
 * getInstance must come first, because it resets the executor and clears the context and bitmap
 * map. saveAll snapshots the settings into the job, so later init, getInstance or release calls do
 * not change a save that is already queued.
 */
package save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

/**
 * 批量保存图片单例
 */
public class BatchImageSaver {
    public static BatchImageSaver instance;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * called getInstance; that thread needs a looper.
     */
    public final Handler handler = new Handler();
    /**
     * Keys serve both to look up each bitmap and as the source string given to
     * SaveUtils.createSaveUri.
     */
    public Map<String, Bitmap> bitmaps;
    public ExecutorService executor;
    public Context context;
    public BatchSaveListener callback;
    public Bitmap.CompressFormat format;
    public SaveDIR saveDir;
    public String fileName;

    public boolean recycleAfterSave = false;

    public interface BatchSaveListener {
        void onBatchSaved(List<Uri> uris);

        void onSaveFailed(Exception e);
    }

    /**
     * Every call replaces the executor; from the second call on this also runs releaseResources,
     * which clears the map passed to init, so init must follow getInstance.
     */
    public static BatchImageSaver getInstance() {
        if (instance == null) {
            instance = new BatchImageSaver();
        }
        instance.prepareExecutor();
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.releaseResources();
        }
        instance = null;
    }

    public void saveAll() {
        // The map is copied here because releaseResources clears the original; the copy keeps the
        // caller's order.
        final Map<String, Bitmap> bitmaps = this.bitmaps == null ? null : new LinkedHashMap<>(this.bitmaps);
        final Context context = this.context;
        final BatchSaveListener callback = this.callback;
        final Bitmap.CompressFormat format = this.format;
        final SaveDIR saveDir = this.saveDir;
        final String fileName = this.fileName;
        final boolean recycleAfterSave = this.recycleAfterSave;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmaps != null) {
                    ByteArrayOutputStream bos = null;
                    FileOutputStream fos = null;
                    int n = 0;
                    Uri uri = null;

                    try {
                        Iterator iterator = bitmaps.keySet().iterator();
                        List<Uri> uris = new ArrayList<>();
                        List<String> filePaths = new ArrayList<>();

                        while (iterator.hasNext()) {
                            String orgUri = iterator.next().toString();
                            Bitmap bt = bitmaps.get(orgUri);
                            // Null or recycled bitmaps are skipped and get no entry in the result.
                            if (bt != null && !bt.isRecycled()) {
                                bos = new ByteArrayOutputStream();
                                // Quality 100; lossless PNG ignores it.
                                bt.compress(format, 100, bos);
                                byte[] data = bos.toByteArray();
                                n = data.length;
                                uri = SaveUtils.createSaveUri(context, orgUri, saveDir, fileName, format);
                                // An image with no URI, or whose descriptor cannot be opened, is
                                // skipped and left out of the result list.
                                if (uri == null) continue;
                                try {
                                    ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                                    fos = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                // A failed write ends the whole batch in the catch below: images
                                // already written stay written, but no URI list is reported.
                                fos.write(data, 0, n);
                                fos.close();
                                bos.close();

                                uris.add(uri);
                                String filePath = SaveUtils.getFilePath(context, uri);
                                filePaths.add(filePath);

                                // Recycling happens only after a successful write, so a skipped
                                // image is never recycled.
                                if (recycleAfterSave) {
                                    if (bt != null && !bt.isRecycled()) {
                                        bt.recycle();
                                    }
                                }
                            }
                        }

                        // Media scanning is requested only below Android 10, with the paths of the
                        // images that were written; the scan callback does nothing.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            String[] filesPathsArr = filePaths.toArray(new String[0]);
                            MediaScannerConnection.scanFile(context, filesPathsArr, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                        }

                        // The list may be empty when every image was skipped.
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBatchSaved(uris);
                                }
                            });
                        }
                        return;
                    } catch (final Exception e) {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e2) {
                            }
                        }
                        if (callback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSaveFailed(e);
                                }
                            });
                        }
                        return;
                    }
                }
                // A null map is reported as success with a null list.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBatchSaved(null);
                        }
                    });
                }
            }
        });
    }

    public void prepareExecutor() {
        if (executor != null) {
            this.releaseResources();
        }
        // With one thread, queued saves run one at a time in submission order.
        executor = Executors.newFixedThreadPool(1); // 1 threads
    }

    public void init(Context context, Map<String, Bitmap> bitmaps, SaveDIR dir, String name, Bitmap.CompressFormat format, boolean recycle) {
        this.bitmaps = bitmaps;
        this.context = context;
        this.format = format;
        this.saveDir = dir;
        this.fileName = name;
        this.recycleAfterSave = recycle;
    }

    public void setCallback(BatchSaveListener callback) {
        this.callback = callback;
    }

    /**
     * shutdown stops new submissions but lets queued saves finish; callback, format, saveDir,
     * fileName and the recycle flag keep their values.
     */
    public void releaseResources() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        if (bitmaps != null) {
            bitmaps.clear();
        }
        bitmaps = null;
    }
}
