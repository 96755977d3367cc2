/*
 * Renders a saved scene offscreen and writes it to an MPEG-4 file, feeding an H.264 encoder
 * through its input Surface. exportVideo runs on its own thread. It loads and prepares the scene,
 * binds an EGL context to the encoder's surface, and draws frames paced by the renderer's
 * FrameQueue clock, draining encoded output into the MediaMuxer after each swap. The muxer starts
 * in drainEncoder when the encoder first reports its output format, and the optional audio track
 * is added at that point too. After end of stream, audio samples are copied in loops, resources
 * are released, and the SaveCallback reports success, cancellation or failure.
 */
package app.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.norratec.sggl.core.SGException;

import app.core.EglCore;
import app.core.PathHelper;
import scene.SceneGraph;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4Exporter {
    public Context context;
    public MediaExtractor extractor = new MediaExtractor();
    public MediaMuxer muxer;
    /**
     * Set once the muxer has its tracks and has started. A second format change is then an error.
     */
    public boolean formatSet = false;
    public MediaCodec encoder;
    public int videoTrack = 0;
    public int audioTrack = 0;
    public String audioPath = null;
    public int audioTrackIndex = 0;
    public long audioDurationUs;
    public int audioBufferSize;
    public EglCore eglCore;
    public boolean cancelled = false;
    /**
     * Set after signalEndOfInputStream, so that drainEncoder keeps polling until the end-of-stream
     * buffer arrives.
     */
    private boolean inputEnded = false;
    public int loopCount;
    public long durationMs;

    public Mp4Exporter(Context context) {
        this.context = context;
    }

    public final MediaCodec createEncoder(int width, int height, int bitMegaSize, int frameRate) throws IOException {
        // Odd sizes are rounded down to even. For example, 1081x721 becomes 1080x720.
        if ((width & 0x1) == 1) {
            --width;
        }
        if ((height & 0x1) == 1) {
            --height;
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The value is used as bits per second. exportVideo passes width*height*2, for example
        // 1280*720*2 = 1,843,200.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitMegaSize);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Requests a key frame every 10 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
        // The encoder is configured with no output surface. exportVideo creates its input surface
        // after configure and before start.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
    }


    public final void drainEncoder() throws SGException, IOException {
        while (true) {
            MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
            // Waits up to 1000 µs. Before end of input, negative codes end the loop, and the caller
            // drains again after the next frame.
            int index = encoder.dequeueOutputBuffer(mInfo, 1000);
            // This code arrives once, before the first encoded buffer. The muxer needs every track
            // added before start, so the first audio/ track from audioPath is added here as well.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (formatSet)
                    throw new SGException("SGEffectToMp4outPutFrame(): format changed twice");
                MediaFormat newFormat = encoder.getOutputFormat();
                videoTrack = muxer.addTrack(newFormat);
                if (audioPath != null && audioPath.length() != 0) {
                    extractor.setDataSource(audioPath);
                    final int trackCount = extractor.getTrackCount();
                    for (int i = 0; i < trackCount; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        final String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("audio/")) {
                            audioDurationUs = (format.getLong(MediaFormat.KEY_DURATION));
                            audioTrackIndex = i;
                            audioTrack = muxer.addTrack(format);
                            audioBufferSize = 64 * 1024;
                            format.toString();
                            break;
                        }
                    }
                }
                muxer.start();
                formatSet = true;
            }
            // INFO_OUTPUT_FORMAT_CHANGED is also negative, so after setup it falls into this
            // branch. Before end of input, any such code returns to the caller. After it, polling
            // repeats until the end-of-stream flag appears.
            if (index < 0) {
                if (inputEnded)
                    continue;
                break;
            }
            boolean doRender = false;
            // Zero-size buffers, such as a bare end-of-stream marker, are released without
            // writing.
            if (mInfo.size > 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Position and limit restrict the write to the valid bytes of the buffer.
                data.position(mInfo.offset);
                data.limit(mInfo.offset + mInfo.size);
                muxer.writeSampleData(videoTrack, data, mInfo);
                doRender = true;
            }
            encoder.releaseOutputBuffer(index, doRender);
            if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                break;
        }
    }

    @SuppressLint("WrongConstant")
    public final void appendAudioLoop(final int loopIndex, final long videoDurationUs) {
        MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
        extractor.selectTrack(audioTrackIndex);
        final ByteBuffer audioBuf = ByteBuffer.allocate(audioBufferSize);
        while (true) {
            final int readSampleCount = extractor.readSampleData(audioBuf, 0);
            if (readSampleCount < 0) {
                break;
            }
            audioBufferInfo.offset = 0;
            audioBufferInfo.size = readSampleCount;
            audioBufferInfo.flags = extractor.getSampleFlags();
            audioBufferInfo.presentationTimeUs = audioDurationUs * loopIndex + extractor.getSampleTime();
            muxer.writeSampleData(audioTrack, audioBuf, audioBufferInfo);
            extractor.advance();
            // Stops once the file runs out, or after writing the first sample whose time is past
            // the video duration.
            if (audioBufferInfo.presentationTimeUs > videoDurationUs)
                break;
        }
        // Rewinds so the next loop reads from the start.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        extractor.unselectTrack(audioTrackIndex);
    }

    /**
     * Each resource is nulled after release, so later calls skip it. Muxer stop comes last, and it
     * finishes the MP4 file.
     */
    public final void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (eglCore != null) {
            EGLDisplay display = eglCore.eglDisplay;
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                // Unbinds the context from this thread before destroying the context and surface,
                // then terminates the display.
                EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroyContext(eglCore.eglDisplay, eglCore.eglContext);
                EGL14.eglDestroySurface(eglCore.eglDisplay, eglCore.eglSurface);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(eglCore.eglDisplay);
            }
            eglCore.eglDisplay = EGL14.EGL_NO_DISPLAY;
            eglCore.eglContext = EGL14.EGL_NO_CONTEXT;
            eglCore.eglSurface = EGL14.EGL_NO_SURFACE;
            eglCore.eglConfig = null;
            eglCore = null;
        }
        if (muxer != null) {
            muxer.stop();
            muxer.release();
            muxer = null;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Every encoder and muxer call is wrapped, so one failure does not stop the rest. release()
     * then handles the extractor and EGL.
     */
    private void releaseAfterError() {
        if (encoder != null) {
            try { encoder.stop(); } catch (Exception ignored) { }
            try { encoder.release(); } catch (Exception ignored) { }
            encoder = null;
        }
        if (muxer != null) {
            try { muxer.stop(); } catch (Exception ignored) { }
            try { muxer.release(); } catch (Exception ignored) { }
            muxer = null;
        }
        try { release(); } catch (Exception ignored) { }
    }

    /**
     * Returns at once. Everything runs on a new thread, and cb is called from that thread.
     */
    public void exportVideo(final String project_path, final String out_path, final SaveCallback cb) {
        final Thread predictor = new Thread() {
            public void run() {
                PathHelper pathHelper = null;
                final String path = pathHelper.resolve(project_path);
                FrameRenderer graph = new FrameRenderer(context);
                try {
                    // load the root scene file
                    SceneGraph scene = SceneGraph.fromFile(project_path);
                    if (scene.sceneInfo == null) {
                        cb.done(false, "SGEffectToMp4encodeVideoToMp4() error！ global.exporter == null");
                        return;
                    }
                    // prepare frames
                    scene.prepare(graph);
                    // prepare audio
                    if (scene.audio != null && scene.audio.audioPath != null && scene.audio.audioPath.length() > 0) {
                        audioPath = path + scene.audio.audioPath;
                        loopCount = scene.audio.loopCount;
                        durationMs = scene.sceneInfo.duration;
                        scene.audio.release();
                        scene.audio = null;
                    }
                    // init MediaCodec
                    int width = scene.sceneInfo.width;
                    // With no height given, the height is derived from width and aspect. For
                    // example, width 1080 with a 4/3 aspect gives 1440.
                    int height = (height = scene.sceneInfo.height) != 0 ? height : (int) (width * scene.sceneInfo.aspect.numerator() / scene.sceneInfo.aspect.denominator());
                    int frameRate = (int) scene.sceneInfo.fps;
                    // Example: 5000 ms at 30 fps gives 150 frames and an interval of 1000/30 = 33
                    // ms. A frame rate of 0 makes the interval division throw, which ends in
                    // cb.done(false, ...).
                    long frameNum = scene.sceneInfo.duration * frameRate / 1000;
                    long interval = 1000 / frameRate;
                    encoder = createEncoder(width, height, width * height * 2, frameRate);
                    eglCore = new EglCore();
                    // The encoder's input surface becomes the EGL window surface, so each swap
                    // hands a frame straight to the encoder.
                    eglCore.createWindowSurface(encoder.createInputSurface());
                    EGL14.eglMakeCurrent(eglCore.eglDisplay, eglCore.eglSurface, eglCore.eglSurface, eglCore.eglContext);
                    eglCore.checkError("eglMakeCurrent");
                    graph.onSurfaceCreated(null, null);
                    graph.onSurfaceChanged(null, width, height);
                    muxer = new MediaMuxer(out_path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // init frame queue
                    graph.frameQueue.start();
                    long presentMs;
                    int preFramePercent;
                    // encoder warmup
                    for (int i = 0; i < 10; i++) {
                        graph.onDrawFrame(null);
                        Thread.sleep(10);
                    }
                    encoder.start();
                    preFramePercent = 0;
                    int frameCount = 0;
                    do {
                        if (frameCount >= frameNum) break;
                        presentMs = graph.frameQueue.getElapsed();
                        // A frame is produced only after the clock passes frameCount*interval, so
                        // the loop spins and the export takes about as long as the scene plays.
                        // Timestamps use the real elapsed time, not frameCount*interval.
                        if (presentMs > frameCount * interval) {
                            graph.onDrawFrame(null);
                            // presentation time is given in nanoseconds
                            EGLExt.eglPresentationTimeANDROID(eglCore.eglDisplay, eglCore.eglSurface, presentMs * 1000000L);
                            eglCore.checkError("eglPresentationTimeANDROID");
                            EGL14.eglSwapBuffers(eglCore.eglDisplay, eglCore.eglSurface);
                            eglCore.checkError("eglSwapBuffers");
                            drainEncoder();
                            ++frameCount;
                            // Progress moves in whole percents, and a value is sent only when it
                            // rises. For example, frame 75 of 150 reports 50.
                            int framePercent = (int) (frameCount * 100 / frameNum);
                            if (preFramePercent < framePercent) {
                                cb.progressUpdate(framePercent, "export frame num=" + frameNum);
                                preFramePercent = framePercent;
                            }
                        }
                        // Cancel is checked on every pass, including passes that drew nothing.
                        if (cancelled)
                            break;
                    }
                    while (true);
                    encoder.signalEndOfInputStream();
                    inputEnded = true;
                    drainEncoder();
                    graph.frameQueue.pause();
                    // encode audio
                    if (audioPath != null) {
                        int i = 0;
                        while (i < loopCount) {
                            // The scene duration is in ms, so multiplying by 1000 gives the µs
                            // cut-off.
                            appendAudioLoop(i, durationMs * 1000);
                            if (cancelled)
                                break;
                            ++i;
                        }
                    }
                    // release() stops the muxer and finishes the file before a cancel deletes it
                    // or success is reported.
                    release();
                    graph.flush();
                    if (cancelled) {
                        File f = new File(out_path);
                        if (f.isFile()) {
                            f.delete();
                        }
                        cb.cancelled("export is cancelled");
                    } else {
                        cb.progressUpdate(100, "export complete!");
                        cb.done(true, "export success!");
                    }

                } catch (Exception e) {
                    // The tolerant cleanup runs first. Then the clock is paused and the renderer
                    // flushed, with errors ignored, before the failure is reported.
                    releaseAfterError();
                    try {
                        graph.frameQueue.pause();
                        graph.flush();
                    } catch (Exception ignored) {
                    }
                    cb.done(false, "encodeVideoToMp4(): export exception!" + e.toString());
                }
            }
        };
        predictor.start();
    }
}
