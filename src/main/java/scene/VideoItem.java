package scene;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.norratec.sggl.core.SGException;

import org.json.JSONObject;

import app.render.FrameRenderer;
import geometry.AffineMatrix;

/** A video layer, shown by the frame at the scene's time. */
public class VideoItem extends EffectItem {
    public static class VideoInfo {
        public long durationMs;
    }

    public String videoPath;
    public int renderMode;
    public VideoInfo videoInfo = new VideoInfo();
    private MediaMetadataRetriever retriever;
    private long shownMs = -1;

    @Override
    public void prepare(FrameRenderer renderer) throws SGException {
        this.renderer = renderer;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(resolve(videoPath));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoInfo.durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            throw new SGException("VideoItem: can't read " + resolve(videoPath));
        }
        seek(0);
    }

    @Override
    public void seek(long timeMs) {
        shownMs = timeMs;
        Bitmap frame = retriever == null ? null : retriever.getFrameAtTime(timeMs * 1000);
        if (frame != null) {
            show(frame);
        }
    }

    /**
     * Shows the frame at the play clock's time, wrapped to the video's length when it loops; a
     * paused clock decodes nothing again.
     */
    @Override
    public void draw(AffineMatrix parentMatrix) {
        long now = renderer.frameQueue.getElapsed();
        if (loop && videoInfo.durationMs > 0) {
            now %= videoInfo.durationMs;
        }
        if (now != shownMs) {
            seek(now);
        }
        super.draw(parentMatrix);
    }

    @Override
    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // the decoder is dropped either way
            }
            retriever = null;
        }
        super.release();
    }

    @Override
    public JSONObject toJson() throws Exception {
        return super.toJson().put("type", "video").put("path", videoPath).put("render_mode", renderMode);
    }
}
