package gl;

import geometry.AffineMatrix;
import geometry.Vector4;

import scene.SceneGraph;

/**
 * Fits the scene to the screen: the scene's bounds fill the surface of width x height pixels. The
 * scene draws itself onto the unit rect; projection takes that rect to GL's clip space.
 */
public class SceneUpdater {
    public float width;
    public float height;
    public AffineMatrix viewportMatrix;
    public AffineMatrix projection = new AffineMatrix(2, 0, 0, -2, -1, 1);
    private Vector4 sceneBounds = new Vector4(0, 0, 1, 1);

    public Vector4 bounds() {
        return new Vector4(0, 0, 1, 1);
    }

    public void update(SceneGraph graph) {
        if (graph != null && graph.sceneInfo.bounds != null) {
            sceneBounds = graph.sceneInfo.bounds;
        }
    }

    public void apply(SceneGraph graph) {
        update(graph);
    }

    /** Scene space to screen pixels. */
    public AffineMatrix getMatrix() {
        Vector4 b = sceneBounds;
        return AffineMatrix.translate(-b.x, -b.y).multiply(AffineMatrix.scale(width / b.width(), height / b.height()));
    }
}
