/*
 * Receives the decoded bitmap, or null when decoding failed.
 */
package photo.crop;

import android.graphics.Bitmap;

public interface OnCropFinishListener {
    public void onBitmapCropFinish(Bitmap bitmap);
}
