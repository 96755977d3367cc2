/*
 * Logs one pending GL error in hex under the caller's label, and stays silent when there is none.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

public class GlLog {
    public static void checkGlError(String where) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlLog", where + ": GL error 0x" + Integer.toHexString(error));
        }
    }
}
