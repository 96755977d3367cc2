/*
 * Builds a small textured-quad GL program once and draws a fixed quad with it. draw stretches the
 * quad onto rect and then through matrix, samples a sub-region of a texture and scales the colour
 * by alpha. It blends only in non-opaque ALPHA mode. All calls need a current GL context on the
 * calling thread.
 */
package gl;

import android.content.Context;
import android.opengl.GLES20;

import com.norratec.sggl.core.SGBlendMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import geometry.AffineMatrix;
import geometry.Vector4;

/** Draws the unit quad, textured or in one colour, through a matrix. */
public class QuadRenderer {
    /**
     * vTex interpolates between uRegion's corners by vertex position. On a unit quad, region (0.5,
     * 0, 1, 1) samples the right half of the texture.
     */
    private static final String VERTEX = "uniform mat4 uMVPMatrix; uniform vec4 uRegion; attribute vec4 vPosition;"
            + " varying vec2 vTex; void main() { vTex = uRegion.xy + vPosition.xy * (uRegion.zw - uRegion.xy);"
            + " gl_Position = uMVPMatrix * vPosition; }";
    /**
     * uAlpha scales all four channels, which fits the premultiplied ONE / ONE_MINUS_SRC_ALPHA
     * blend set in draw.
     */
    private static final String FRAGMENT = "precision mediump float; uniform sampler2D uTexture; uniform vec4 vColor;"
            + " uniform float uAlpha; uniform int uTextured; varying vec2 vTex; void main() {"
            + " vec4 c = uTextured == 1 ? texture2D(uTexture, vTex) : vColor; gl_FragColor = c * uAlpha; }";

    public int program;
    public FloatBuffer vertexBuffer;
    public short[] indices = {0, 1, 2, 3};
    public ShortBuffer indexBuffer;

    public QuadRenderer(Context context, float width, float height) {
        // Four corners in strip order (0,0), (w,0), (0,h), (w,h); indices 0..3 turn them into two
        // triangles covering the rect.
        float[] quad = {0, 0, 0, width, 0, 0, 0, height, 0, width, height, 0};
        // Direct, native-order buffers are needed for GL to read them. position(0) rewinds after
        // put so GL reads from the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(quad).position(0);
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws the texture's region (in 0..1) over rect, then through matrix. */
    public void draw(int texture, Vector4 region, AffineMatrix matrix, Vector4 rect, SGBlendMode blendMode, boolean opaque, float alpha, int unused) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(position);
        // Three floats per vertex and a 12-byte stride match the quad array's layout.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        float[] mvp = new float[16];
        // The unit rect is stretched onto rect, then taken through matrix; the product is widened
        // to 4x4 for the uniform.
        rect.toMatrix(matrix).toArray(mvp);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uRegion"), region.x, region.y, region.z, region.w);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), alpha);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTextured"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Only a non-opaque ALPHA draw blends. Every other draw overwrites the target's pixels.
        if (blendMode == SGBlendMode.ALPHA && !opaque) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        // Turned off after every draw so the blend state never leaks into the next draw.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(position);
    }
}
