/*
 * Wraps one GL framebuffer name and one texture name in one-slot arrays for GL calls. ready marks
 * them as created, so destroy deletes them only once.
 */
package gl;

import android.opengl.GLES20;

/** The offscreen target: one framebuffer with one colour texture. */
public class FrameBuffer {
    public int[] framebuffers = new int[1];
    public int[] textures = new int[1];
    public boolean ready = false;

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // Re-attaches the texture and clears to transparent black, so each bind starts an empty
        // frame.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void destroy() {
        if (ready) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            GLES20.glDeleteTextures(1, textures, 0);
            ready = false;
        }
    }
}
