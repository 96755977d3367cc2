/* Stand-in for the app's GL video pipeline (a renderer, which doesn't run here): see README. */
package com.miribex.face.aicut.effect.video_effect.helper;

import android.content.Context;

import com.miribex.face.aicut.effect.video_effect.render.MovieRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Writes the material's video to the output path as it is, reporting progress to the end. */
public class GPUVideoRecorder {
    private final Context context;
    private final String videoPath;
    private final MovieRenderer.VideoLocationType type;
    private final String outPath;
    private OnRecordingProgressListener listener;
    private volatile boolean destroyed;

    private GPUVideoRecorder(Context context, String videoPath, MovieRenderer.VideoLocationType type, String outPath) {
        this.context = context;
        this.videoPath = videoPath;
        this.type = type;
        this.outPath = outPath;
    }

    /**
     * The filter, width and height go unused here, so nothing is rendered through the filter into
     * the output.
     */
    public static GPUVideoRecorder createRecorder(Context context, GPUImageFilter filter, String videoPath,
                                                  MovieRenderer.VideoLocationType type, String outPath, int width, int height) throws IOException {
        if (videoPath == null || outPath == null) throw new IOException("no video or output path");
        return new GPUVideoRecorder(context, videoPath, type, outPath);
    }

    public void setRecordingProgressListener(OnRecordingProgressListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        new Thread(() -> {
            try (InputStream in = type == MovieRenderer.VideoLocationType.Asset
                    ? context.getAssets().open(videoPath) : new FileInputStream(videoPath)) {
                File out = new File(outPath);
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                byte[] data = new byte[in.available() > 0 ? in.available() : 8192];
                try (OutputStream os = new FileOutputStream(out)) {
                    int n, frame = 0;
                    while (!destroyed && (n = in.read(data)) != -1) {
                        os.write(data, 0, n);
                        // progressFrame counts copied buffers, not video frames, and the finished
                        // call always passes a fixed 100 whatever that count reached.
                        if (listener != null) listener.onRecordingProgress(this, false, ++frame);
                    }
                }
                if (listener != null && !destroyed) listener.onRecordingProgress(this, true, 100);
            } catch (IOException e) {
                if (listener != null) listener.onRecordError(e);
            }
        }, "video-recorder").start();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface OnRecordingProgressListener {
        void onRecordingProgress(GPUVideoRecorder recorder, boolean finished, int progressFrame);

        void onRecordError(Exception exception);
    }
}
