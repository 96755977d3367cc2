package gl;

import android.graphics.Bitmap;

import app.render.SaveCallback;

/** A frame to save on the next draw. */
public class SaveTask {
    public SaveCallback callback;
    public String path;
    public Bitmap.CompressFormat format;
    public int quality;
}
