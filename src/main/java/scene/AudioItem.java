package scene;

import android.media.MediaPlayer;

import com.norratec.sggl.core.SGException;

import app.render.FrameRenderer;

/** The scene's sound, played from its load on; playMode 1 loops it. */
public class AudioItem {
    public String audioPath;
    public int playMode;
    public int loopCount = 1;
    public MediaPlayer player;

    public void load(FrameRenderer renderer) throws SGException {
        try {
            release();
            player = new MediaPlayer();
            player.setDataSource(renderer.getRootGroup().resolve(audioPath));
            player.setLooping(playMode == 1);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            throw new SGException("AudioItem: can't load " + audioPath);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
