package scene;

import com.norratec.sggl.core.SGException;

import org.json.JSONObject;

import app.render.FrameRenderer;

/** A GIF layer; its first frame is shown. */
public class AnimationItem extends EffectItem {
    public String gifPath;
    public int frameDelay;
    public int totalTime;

    @Override
    public void prepare(FrameRenderer renderer) throws SGException {
        this.renderer = renderer;
        setPath(gifPath);
    }

    @Override
    public JSONObject toJson() throws Exception {
        return super.toJson().put("type", "gif").put("path", gifPath).put("frame_delay", frameDelay).put("total_time", totalTime);
    }
}
