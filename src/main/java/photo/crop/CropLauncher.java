/*
 * URI crops go through the shared CropExecutor, re-initialised per call and released when the
 * result arrives, while each resource crop runs on a new CropRunner thread.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropLauncher {

    public static void cropUri(Context context, Uri uri, int maxSize, final OnCropFinishListener listener) {
        CropExecutor.init(context);
        CropExecutor ce = CropExecutor.getInstance();

        ce.setUri(context, uri, maxSize);
        // The wrapper releases the executor before forwarding and calls listener without a check,
        // so listener must not be null.
        ce.setListener(new OnCropFinishListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                CropExecutor.release();
                listener.onBitmapCropFinish(bitmap);
            }
        });
        ce.execute();
    }

    public static void cropResource(Context context, int resId, int maxSize, OnCropFinishListener listener) {
        CropRunner p = new CropRunner();
        p.setResource(context, resId, maxSize);
        p.setListener(listener);
        p.start2();
    }

}
