/*
 * Callback for a frame save whose cancellation, completion and progress handlers do nothing unless
 * overridden.
 */
package app.render;

public class SaveCallback {
    public void cancelled(String id) {
    }

    public void done(Boolean succeeded, String message) {
    }

    public void progressUpdate(int progress, String message) {
    }
}
