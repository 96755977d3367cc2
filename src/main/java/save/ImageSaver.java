/*
 * Writes one bitmap to a content URI on a single background thread and reports the URI or the
 * exception to a SaveListener on the handler's thread. Callers use getInstance, then init and
 * setListener, then saveBitmap. getInstance resets the executor and, after the first call, clears
 * the bitmap and context, so init must follow it. saveBitmap captures the settings when called,
 * but the listener is read only when the job ends.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

/**
 * 保存图片单例
 */
public class ImageSaver {
    public static ImageSaver instance;
    /**
     * Bound to the looper of the thread that first called getInstance; results are posted there.
     */
    public final Handler handler = new Handler();
    public Bitmap bitmap;
    public ExecutorService executor;
    public Context context;
    public SaveListener listener;
    public Bitmap.CompressFormat format;
    public SaveDIR saveDir;
    public String fileName;
    public String folderName;

    public static ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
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

    /**
     * Success and every failure are reported through the handler.
     */
    public void saveBitmap() {
        final Context ctx = context;
        final Bitmap bmp = bitmap;
        final String name = fileName;
        final SaveDIR dir = saveDir;
        final String folder = folderName;
        final Bitmap.CompressFormat fmt = format;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // A null bitmap throws here and is reported through onSavingException like any
                    // other failure.
                    bmp.compress(fmt, 100, bos);
                    byte[] data = bos.toByteArray();
                    int n = data.length;
                    Uri uri = SaveUtils.createSaveUri(ctx, name, dir, folder, fmt);
                    // A null URI and an unopenable descriptor are both turned into exceptions, so
                    // they end in onSavingException.
                    if (uri == null) {
                        throw new Exception("can not get file uri!");
                    }

                    FileOutputStream fos;
                    try {
                        ParcelFileDescriptor fileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "w");
                        fos = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        throw new Exception("file not found!");
                    }

                    // The finally closes the stream even when the write fails; that failure still
                    // reaches the catch below.
                    try {
                        fos.write(data, 0, n);
                    } finally {
                        fos.close();
                    }
                    bos.close();

                    // Below Android 10 the written file's path is passed to the media scanner; the
                    // scan callback does nothing.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String filePath = SaveUtils.getFilePath(ctx, uri);
                        String[] filesPathsArr = new String[]{filePath};
                        MediaScannerConnection.scanFile(ctx, filesPathsArr, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                    }

                    // listener is the field's value at this moment, so a setListener call after
                    // saveBitmap still takes effect; with none set, the result is dropped.
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaveDone(uri);
                            }
                        });
                    }

                } catch (final Exception e) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSavingException(e);
                            }
                        });
                    }
                    return;
                }
            }
        });
    }

    /**
     * Replaces the executor; an old one is shut down, which lets its queued save finish.
     */
    public void prepareExecutor() {
        if (executor != null) {
            this.releaseResources();
        }
        executor = Executors.newFixedThreadPool(1); // 1 threads
    }

    public void init(Context context, Bitmap bmp, String fileName, SaveDIR saveDir, String folderName, Bitmap.CompressFormat format) {
        this.bitmap = bmp;
        this.context = context;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.folderName = folderName;
        this.format = format;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only context and bitmap; a job already submitted keeps its own captured copies.
     */
    public void releaseResources() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }


}
