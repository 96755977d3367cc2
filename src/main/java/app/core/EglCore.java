/*
 * Sets up an EGL display and a GLES 2 context on construction, with an 8-bit RGBA config marked
 * recordable so its surfaces can feed a video encoder. createWindowSurface() then wraps the
 * encoder's input Surface, and needs the constructor's display and config. Failed initialization,
 * context creation or surface creation throws SGException, with the EGL error in hex for the last
 * two.
 */
package app.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.norratec.sggl.core.SGException;

/** A GLES 2 context whose window surface is an encoder's input. */
public class EglCore {
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EGLConfig eglConfig;

    public EglCore() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions land in version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new SGException("EglCore: eglInitialize failed");
        }
        // EGL_RECORDABLE_ANDROID set to 1 asks for a config that can render into an encoder's
        // input surface.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one matching config is asked for, and the first one is used.
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        checkError("eglCreateContext");
    }

    public void createWindowSurface(Surface surface) {
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        checkError("eglCreateWindowSurface");
    }

    public void checkError(String where) {
        int error = EGL14.eglGetError();
        // The error is read right after the call being checked, because eglGetError reports the
        // latest EGL call on this thread.
        if (error != EGL14.EGL_SUCCESS) {
            throw new SGException(where + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
