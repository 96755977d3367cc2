package scene;

import com.norratec.sggl.core.SGBlendMode;
import com.norratec.sggl.core.SGException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.render.FrameRenderer;
import geometry.AffineMatrix;
import geometry.Vector2;
import geometry.Vector4;

/**
 * The root of a scene, read from and written to an effect's index.json: its layers (image, video
 * or gif, bottom first), the models whose pictures the user gives, the bounds and duration, and
 * the sound.
 */
public class SceneGraph extends Filter {
    public static class Aspect {
        public float numerator = 1, denominator = 1;

        public float numerator() {
            return numerator;
        }

        public float denominator() {
            return denominator;
        }
    }

    public static class SceneInfo {
        public Vector4 bounds;
        public long duration;
        public int width;
        public int height;
        public float fps = 25;
        public Aspect aspect = new Aspect();
    }

    public List<Filter> children = new ArrayList<>();
    public SceneInfo sceneInfo = new SceneInfo();
    public String effectRoot = "";
    public String jsonFileName = "";
    public AudioItem audio;
    /** The layers that the models fill, in model order. */
    public List<Filter> models = new ArrayList<>();

    public static SceneGraph fromFile(String path) throws SGException {
        try {
            File file = new File(path);
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SceneGraph graph = new SceneGraph();
            graph.effectRoot = file.getParent() + "/";
            graph.jsonFileName = file.getName();
            graph.sceneInfo.duration = json.optLong("duration");
            graph.sceneInfo.fps = (float) json.optDouble("fps", 25);
            JSONArray b = json.optJSONArray("bounds");
            if (b != null) {
                graph.sceneInfo.bounds = new Vector4((float) b.getDouble(0), (float) b.getDouble(1), (float) b.getDouble(2), (float) b.getDouble(3));
            }
            JSONArray layers = json.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                graph.add(layer(layers.getJSONObject(i)));
            }
            JSONArray models = json.optJSONArray("models");
            for (int i = 0; models != null && i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                Filter target = graph.find(model.getString("layer"));
                if (target == null) {
                    throw new SGException("SceneGraph: no layer " + model.getString("layer"));
                }
                JSONObject pre = model.optJSONObject("pre_process");
                target.preProcess = pre == null ? null : pre.toString();
                graph.models.add(target);
            }
            JSONObject sound = json.optJSONObject("audio");
            if (sound != null) {
                graph.audio = new AudioItem();
                graph.audio.audioPath = sound.getString("path");
                graph.audio.playMode = sound.optInt("play_mode", 1);
                graph.audio.loopCount = sound.optInt("loop_count", 1);
            }
            return graph;
        } catch (SGException e) {
            throw e;
        } catch (Exception e) {
            throw new SGException("SceneGraph: can't read " + path + ": " + e);
        }
    }

    private static Filter layer(JSONObject json) throws Exception {
        String type = json.optString("type", "image");
        Filter item;
        if (type.equals("video")) {
            VideoItem video = new VideoItem();
            video.videoPath = json.getString("path");
            video.renderMode = json.optInt("render_mode");
            item = video;
        } else if (type.equals("gif")) {
            AnimationItem gif = new AnimationItem();
            gif.gifPath = json.getString("path");
            gif.frameDelay = json.optInt("frame_delay", 100);
            gif.totalTime = json.optInt("total_time");
            item = gif;
        } else {
            EffectItem image = new EffectItem();
            image.filePath = json.getString("path");
            item = image;
        }
        item.name = json.optString("name", json.getString("path"));
        item.blendMode = SGBlendMode.valueOf(json.optString("blend", "ALPHA"));
        item.loop = json.optBoolean("loop", true);
        JSONArray m = json.optJSONArray("matrix");
        if (m != null) {
            item.matrix = new AffineMatrix((float) m.getDouble(0), (float) m.getDouble(1), (float) m.getDouble(2),
                    (float) m.getDouble(3), (float) m.getDouble(4), (float) m.getDouble(5));
        } else {
            item.matrix = null;
        }
        return item;
    }

    private void add(Filter item) {
        children.add(item);
        item.parent = this;
    }

    public Filter find(String layerName) {
        for (Filter child : children) {
            if (child.name.equals(layerName)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public String root() {
        return effectRoot;
    }

    /**
     * Loads every layer, places those without a matrix in the bounds, hands the models to the
     * renderer's model list and makes this the renderer's scene.
     */
    @Override
    public void prepare(FrameRenderer renderer) throws SGException {
        super.prepare(renderer);
        for (Filter child : children) {
            child.prepare(renderer);
        }
        if (sceneInfo.bounds == null) {
            sceneInfo.bounds = computeBounds();
        }
        for (Filter child : children) {
            if (child.matrix == null) {
                child.matrix = child.layout.placeIn(sceneInfo.bounds);
            }
        }
        sceneInfo.width = (int) sceneInfo.bounds.width();
        sceneInfo.height = (int) sceneInfo.bounds.height();
        sceneInfo.aspect.numerator = sceneInfo.bounds.height();
        sceneInfo.aspect.denominator = sceneInfo.bounds.width();
        for (Filter model : models) {
            renderer.effectModels.addModel(model.name, ((EffectItem) model).filePath, model);
        }
        renderer.setRootGroup(this);
        if (renderer.screenSize != null) {
            renderer.screenSize.update(this);
        }
        if (audio != null) {
            audio.load(renderer);
        }
    }

    /** The union of the layers' rects in scene space. */
    public Vector4 computeBounds() {
        Vector4 bounds = null;
        for (Filter child : children) {
            AffineMatrix m = child.matrix != null ? child.matrix : AffineMatrix.identity();
            Vector4 r = m.transform(child.layout.rect());
            bounds = bounds == null ? r : bounds.union(r);
        }
        return bounds != null ? bounds : new Vector4(0, 0, 1, 1);
    }

    /** The top layer under p (in scene space), or null. */
    public Filter hitTest(Vector2 p) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Filter child = children.get(i);
            if (child.layout.rect().contains(child.matrix.invert().apply(p))) {
                return child;
            }
        }
        return null;
    }

    /** Draws the layers, bottom first; the bounds are drawn onto the unit rect, then through m. */
    @Override
    public void draw(AffineMatrix m) {
        Vector4 b = sceneInfo.bounds != null ? sceneInfo.bounds : new Vector4(0, 0, 1, 1);
        AffineMatrix toUnit = AffineMatrix.translate(-b.x, -b.y).multiply(AffineMatrix.scale(1 / b.width(), 1 / b.height()));
        for (Filter child : children) {
            child.draw(toUnit.multiply(m));
        }
    }

    @Override
    public void update() {
        for (Filter child : children) {
            child.update();
        }
    }

    @Override
    public void seek(long timeMs) {
        for (Filter child : children) {
            child.seek(timeMs);
        }
    }

    @Override
    public void release() {
        for (Filter child : children) {
            child.release();
        }
        if (audio != null) {
            audio.release();
        }
    }

    public void saveToFile(String path) throws Exception {
        JSONObject json = new JSONObject();
        JSONArray layers = new JSONArray();
        JSONArray models = new JSONArray();
        for (Filter child : children) {
            layers.put(child.toJson());
        }
        for (Filter model : this.models) {
            JSONObject item = new JSONObject().put("name", model.name).put("layer", model.name);
            models.put(model.preProcess == null ? item : item.put("pre_process", new JSONObject(model.preProcess)));
        }
        json.put("layers", layers).put("models", models).put("duration", sceneInfo.duration).put("fps", sceneInfo.fps);
        if (sceneInfo.bounds != null) {
            Vector4 b = sceneInfo.bounds;
            json.put("bounds", new JSONArray(new float[]{b.x, b.y, b.z, b.w}));
        }
        if (audio != null) {
            json.put("audio", new JSONObject().put("path", audio.audioPath).put("play_mode", audio.playMode).put("loop_count", audio.loopCount));
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(json.toString(2).getBytes(StandardCharsets.UTF_8));
        }
    }
}
