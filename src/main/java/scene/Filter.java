package scene;

import com.norratec.sggl.core.SGBlendMode;
import com.norratec.sggl.core.SGException;

import org.json.JSONObject;

import app.render.FrameRenderer;
import geometry.AffineMatrix;

/** A node of the scene: its place in the parent (matrix) and its own size (layout). */
public class Filter {
    public String name = "";
    public AffineMatrix matrix = AffineMatrix.identity();
    public Filter parent;
    public Layout layout = new Layout();
    public SGBlendMode blendMode = SGBlendMode.ALPHA;
    public boolean loop = true;
    /** The pre_process JSON of the model that fills this layer, if one does. */
    public String preProcess;
    protected FrameRenderer renderer;

    public void prepare(FrameRenderer renderer) throws SGException {
        this.renderer = renderer;
    }

    public void update() {
    }

    public void draw(AffineMatrix parentMatrix) {
    }

    public void seek(long timeMs) {
    }

    public void release() {
    }

    /** The folder that relative paths of this node start from. */
    public String root() {
        return parent != null ? parent.root() : "";
    }

    public String resolve(String path) {
        return path == null || path.startsWith("/") ? path : root() + path;
    }

    /** Writes this node as a layer of index.json. */
    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("blend", blendMode.name());
        json.put("loop", loop);
        json.put("matrix", new org.json.JSONArray(matrix.values()));
        return json;
    }
}
