package scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.norratec.sggl.core.SGException;

import org.json.JSONObject;

import app.render.FrameRenderer;
import geometry.AffineMatrix;
import geometry.Vector4;

/** An image layer. */
public class EffectItem extends Filter {
    public String filePath;
    public Bitmap bitmap;
    public int texture;
    /** The bitmap changed since it was last put into the texture. */
    private boolean changed;

    @Override
    public void prepare(FrameRenderer renderer) throws SGException {
        super.prepare(renderer);
        setPath(filePath);
    }

    /**
     * Loads the image at path (relative to the effect folder) into this layer; a new image takes
     * the place of the one shown, fitted into its rect.
     */
    public void setPath(String path) {
        Bitmap loaded = BitmapFactory.decodeFile(resolve(path));
        if (loaded == null) {
            throw new SGException("EffectItem: can't read " + resolve(path));
        }
        filePath = path;
        Vector4 shown = layout.rect();
        show(loaded);
        if (matrix != null && shown.width() > 0) {
            matrix = layout.placeIn(shown).multiply(matrix);
        }
    }

    protected void show(Bitmap loaded) {
        bitmap = loaded;
        layout.width = loaded.getWidth();
        layout.height = loaded.getHeight();
        changed = true;
    }

    @Override
    public void draw(AffineMatrix parentMatrix) {
        if (bitmap == null) {
            return;
        }
        if (texture == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
        }
        if (changed) {
            changed = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        Vector4 rect = layout.rect();
        renderer.quadRenderer.draw(texture, new Vector4(0, 0, 1, 1), matrix.multiply(parentMatrix), rect, blendMode, false, 1.0F, 0);
    }

    @Override
    public void release() {
        bitmap = null;
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        texture = 0;
    }

    @Override
    public JSONObject toJson() throws Exception {
        return super.toJson().put("type", "image").put("path", filePath);
    }
}
