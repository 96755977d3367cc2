/*
 * Stand-in for the GPU filter library's three-input filter, under the minified name the app
 * calls (the served GPUImage has two inputs at most): c() sets the second picture, d() the third,
 * which is bound as inputImageTexture3 for the subclass's shader.
 */
package org.obvivex.instafilter.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class c_2 extends GPUImageTwoInputFilter {
    private Bitmap third;
    private int thirdTexture = OpenGlUtils.NO_TEXTURE;

    public c_2(String fragmentShader) {
        super(fragmentShader);
    }

    public void c(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void d(Bitmap bitmap) {
        third = bitmap;
        thirdTexture = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (third == null) return;
        if (thirdTexture == OpenGlUtils.NO_TEXTURE) thirdTexture = OpenGlUtils.loadTexture(third, OpenGlUtils.NO_TEXTURE, false);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, thirdTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3"), 4);
    }
}
