/*
 * Draws a scene graph for a GLSurfaceView in two passes: first into an offscreen texture, then
 * that texture onto the screen. It can also save one frame as an image file. onSurfaceCreated
 * builds the QuadRenderer, and onSurfaceChanged sets up screenSize and the offscreen texture, so
 * both must run before a frame is drawn. onDrawFrame takes the shared lock, which guards rootGroup
 * and saveTask, and calls drawFrame2. saveFrame leaves a SaveTask that the next drawn frame reads
 * back, writes to disk and clears.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import gl.FrameBuffer;
import gl.GlLog;
import gl.QuadRenderer;
import gl.SaveTask;
import gl.SceneUpdater;

import com.norratec.sggl.core.SGBlendMode;

import geometry.AffineMatrix;
import geometry.Vector4;

import scene.Filter;
import scene.SceneGraph;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameRenderer implements GLSurfaceView.Renderer {

    /**
     * Packed ARGB color; drawFrame2 splits it into channels to clear the screen.
     */
    public int clearColor;
    /**
     * Reentrant, so a thread already holding it through lockRootGroup can take it again; every
     * lockRootGroup call needs a matching unlockRootGroup.
     */
    public Lock lock = new ReentrantLock();
    public Context context;
    public SceneGraph rootGroup;
    public QuadRenderer quadRenderer = null;
    public FrameBuffer frameBuffer = new FrameBuffer();
    public EffectModelList effectModels;
    public FrameQueue frameQueue = new FrameQueue();
    public SceneUpdater screenSize = null;
    public Filter pendingFilter = null;
    public Filter currentFilter = null;
    public static String label = "";
    /**
     * Written by saveFrame and read and cleared by drawFrame2; both run while the lock is held.
     */
    public SaveTask saveTask = null;

    public FrameRenderer(Context context) {
        this.effectModels = new EffectModelList(this);
        this.rootGroup = null;
        this.context = context;
        this.rootGroup = new SceneGraph();
        this.rootGroup.name = "global";
        // Links the queue back to this renderer; onDrawFrame asks it for its state and calls its
        // checkEnd.
        this.frameQueue.graph = this;
    }

    public void drawColoredQuad(AffineMatrix matrix, Vector4 vector4, float[] color) {
        QuadRenderer quadRenderer = this.quadRenderer;
        Vector4 vector4_2 = new Vector4(0.0F, 0.0F, 1.0F, 1.0F);
        // Builds the model matrix by mapping the unit rectangle (0,0,1,1) through vector4 and then
        // combining it with matrix.
        AffineMatrix m = vector4_2.map(vector4).toMatrix(matrix);

        GLES20.glUseProgram(quadRenderer.program);
        int positionHandle = GLES20.glGetAttribLocation(quadRenderer.program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 12 is three floats of 4 bytes each, one x,y,z position per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, quadRenderer.vertexBuffer);

        int uniformLocation = GLES20.glGetUniformLocation(quadRenderer.program, "vColor");
        GLES20.glUniform4fv(uniformLocation, 1, color, 0
        );

        int mvpHandle = GLES20.glGetUniformLocation(quadRenderer.program, "uMVPMatrix");
        float[] mvp = new float[16];
        m.toArray(mvp);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvp, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so the alpha in color sets the quad's translucency; blending is
        // switched off again after the draw so later draws are not blended.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, quadRenderer.indices.length, GLES20.GL_UNSIGNED_SHORT, quadRenderer.indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // Renders the scene into the offscreen framebuffer, then draws that texture to the screen.
    public void drawFrame2(GL10 gl, int w, int h) {
        // Each channel is scaled from 0..255 to 0..1; for example 0x80FF0000 gives red 1.0, green
        // 0, blue 0 and alpha about 0.502.
        GLES20.glClearColor((float) Color.red(this.clearColor) / 255.0F, (float) Color.green(this.clearColor) / 255.0F, (float) Color.blue(this.clearColor) / 255.0F, (float) Color.alpha(this.clearColor) / 255.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.frameBuffer.bind();
        // The offscreen pass negates y before the projection, while the pass to the screen uses
        // the projection without the flip.
        AffineMatrix m0 = AffineMatrix.scale(1.0F, (float) -1);
        this.rootGroup.draw(this.screenSize.projection.concat(m0));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlLog.checkGlError("SGRenderer:drawFrame():fbo Render");
        Vector4 v0 = this.rootGroup.layout.viewport;
        // Uses the root layout's viewport when there is one, otherwise the full screen bounds.
        Vector4 v3 = null != v0 ? v0 : this.screenSize.bounds();
        // v2 is the region of the offscreen texture that is drawn. Scaled by w and h, it also
        // becomes the pixel rectangle that is read back for a save.
        Vector4 v2 = this.screenSize.bounds().map(new Vector4(0.0F, 0.0F, 1.0F, 1.0F)).map(v3);
        this.drawTextureRegion(this.frameBuffer.textures[0], v2, this.screenSize.projection, v3, SGBlendMode.NONE, false, 1.0F, 0);
        GlLog.checkGlError("SGRenderer:drawFrame():fbo to screen");
        if (this.saveTask != null) {
            // The scene is drawn again into the offscreen buffer because it is unbound after the
            // screen pass; glReadPixels then reads from that buffer.
            this.frameBuffer.bind();
            AffineMatrix m = AffineMatrix.scale(1.0F, (float) -1);
            this.rootGroup.draw(this.screenSize.projection.concat(m));
            Vector4 v21 = AffineMatrix.scale((float) w, (float) h).transform(v2);
            SaveTask task = this.saveTask;
            int x = (int) v21.x;
            int y = (int) v21.y;
            // The int casts drop fractions, so the saved image can be one pixel smaller than the
            // exact region.
            int width = (int) v21.width();
            int height = (int) v21.height();
            // Four bytes per RGBA pixel; a 1080 by 1920 region needs 8,294,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            try {
                OutputStream stream = null;
                try {
                    stream = new BufferedOutputStream(new FileOutputStream(task.path));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    ((Buffer) pixels).rewind();
                    bitmap.copyPixelsFromBuffer(pixels);
                    bitmap.compress(task.format, task.quality, stream);
                    bitmap.recycle();
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
                // Success is reported only after the stream is closed. Any exception from opening,
                // encoding or closing goes to the failure callback.
                task.callback.done(true, "Image save success!");
            } catch (Exception exception) {
                task.callback.done(false, "Frame save failed! Path=" + task.path + "exception=" + exception.toString());
            }
            // Reading the EGL error also resets the EGL error state.
            int err = EGL14.eglGetError();
            if (err != EGL14.EGL_SUCCESS) {
                GLUtils.getEGLErrorString(err);
                Integer.toHexString(err);
            }

            // Clearing the task makes each save run once. A second saveFrame call before the next
            // frame replaces the earlier task.
            this.saveTask = null;
            // Unbinds the offscreen buffer so the next frame's clear reaches the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GlLog.checkGlError("SGRenderer:drawFrame():save frame worker");
        }
    }

    public void drawTexture(int texId, AffineMatrix matrix, Vector4 color, SGBlendMode blendMode, boolean opaque, float alpha, int nullable) {
        // Same as drawTextureRegion with the whole texture, the unit rectangle, as the region.
        this.quadRenderer.draw(texId, new Vector4(0.0F, 0.0F, 1.0F, 1.0F), matrix, color, blendMode, opaque, alpha, nullable);
    }

    public void drawTextureRegion(int texId, Vector4 a, AffineMatrix matrix, Vector4 color, SGBlendMode blendMode, boolean opaque, float alpha, int nullable) {
        this.quadRenderer.draw(texId, a, matrix, color, blendMode, opaque, alpha, nullable);
    }

    public void flush() {
        this.lockRootGroup();

        try {
            // Released under the lock so no frame draws the group while it is torn down.
            this.rootGroup.release();
        } finally {
            this.unlockRootGroup();
        }
        this.frameBuffer.destroy();
    }

    public Context getContext() {
        return this.context;
    }

    public SceneGraph getRootGroup() {
        return this.rootGroup;
    }

    /**
     * The caller must call unlockRootGroup afterwards, and on every path.
     */
    public SceneGraph lockRootGroup() {
        this.lock.lock();
        return this.rootGroup;
    }

    public void cancelSave(String id, SaveCallback callback) {

    }

    public void saveFrame(String path, Bitmap.CompressFormat format, int quality, SaveCallback callback) {
        // The task is set under the lock, so it never changes in the middle of drawFrame2. It runs
        // on the next frame for which the frame queue state is nonzero.
        this.lockRootGroup();
        this.saveTask = new SaveTask();
        this.saveTask.callback = callback;
        this.saveTask.path = path;
        this.saveTask.format = format;
        this.saveTask.quality = quality;
        this.unlockRootGroup();
    }

    public void setRootGroup(SceneGraph root_group) {
        this.lockRootGroup();
        this.rootGroup = root_group;
        this.unlockRootGroup();
    }

    public void unlockRootGroup() {
        this.lock.unlock();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A state of 0 skips the frame entirely.
        if (this.frameQueue.getState() != 0) {
            SceneGraph group = this.lockRootGroup();
            // With no root group, the lock is released and nothing is drawn.
            if (null == group) {
                this.unlockRootGroup();
            } else {
                try {
                    this.drawFrame2(gl, (int) this.screenSize.width, (int) this.screenSize.height);
                } catch (Exception e1) {
                    // Any exception from drawing is swallowed, and the lock is still released in
                    // the finally block.
                    e1.toString();
                } finally {
                    this.unlockRootGroup();
                }
                // Runs after the lock is released, on every frame that had a root group.
                this.frameQueue.checkEnd();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Created once and reused on later size changes.
        if (this.screenSize == null) {
            this.screenSize = new SceneUpdater();
        }

        this.screenSize.width = (float) width;
        this.screenSize.height = (float) height;
        // Maps normalized device coordinates to pixel coordinates with y pointing down.
        AffineMatrix flip = AffineMatrix.scale(1.0F, -1.0F);
        AffineMatrix shift = AffineMatrix.translate(1.0F, 1.0F);
        AffineMatrix half = AffineMatrix.scale((float) width * 0.5F, (float) height * 0.5F);
        this.screenSize.viewportMatrix = flip.concat(shift).concat(half);
        // Passes the new size and viewport matrix to the root group.
        this.screenSize.update(this.rootGroup);

        // Recreates the offscreen color texture at the new surface size.
        FrameBuffer frameBuffer = this.frameBuffer;
        frameBuffer.destroy();
        GLES20.glGenFramebuffers(1, frameBuffer.framebuffers, 0);
        GLES20.glGenTextures(1, frameBuffer.textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Nearest filtering when the texture is shrunk and linear when it is enlarged. Clamping
        // stops edge texels from wrapping to the opposite side.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        frameBuffer.ready = true;
        GlLog.checkGlError("SGFBORender:createEnv()");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        float scale = 1.0F;
        this.quadRenderer = new QuadRenderer(this.context, scale, scale);
        // With depth testing off, draw order alone decides which quad covers which.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
}
