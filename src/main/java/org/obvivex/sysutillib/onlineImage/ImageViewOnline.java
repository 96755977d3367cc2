/*
 * Shows an image fetched for a path through a BitmapLoader and keeps a reference to the bitmap on
 * screen so it can be recycled before the next one replaces it. When a bitmap arrives, either
 * returned at once or later through the callback, the old bitmap is cleared, the new one is stored
 * and shown, and the optional listener is told of success.
 */
package org.obvivex.sysutillib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewOnline extends AppCompatImageView {
    /**
     * The bitmap currently shown, which clearBitmap recycles and sets back to null.
     */
    private Bitmap bitmap;
    private BitmapLoader loader = new BitmapLoader();

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void clearBitmap() {
        // Detaching the bitmap from the view first keeps the view from drawing a bitmap after it
        // is recycled.
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setImageBitmapFromUrl(String path) {
        setImageBitmapFromUrl(path, null);
    }

    public void setImageBitmapFromUrl(String path,
                                      final OnImageLoadListener listener) {
        // Returns the bitmap right away when it is already available; otherwise the callback fires later
        Bitmap bm = loader.loadBitmap(getContext(), path,
                new BitmapLoader.LoadCallback() {

                    @Override
                    public void imageLoaded(Bitmap bitmap) {
                        clearBitmap();
                        ImageViewOnline.this.bitmap = bitmap;
                        setImageBitmap(ImageViewOnline.this.bitmap);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void imageLoadedError(Exception e) {
                        // On error the image already shown is left in place.
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
        // A null result means the bitmap is not ready yet, so the callback will display it
        // instead.
        if (bm != null) {
            clearBitmap();
            bitmap = bm;
            setImageBitmap(bitmap);
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    public static interface OnImageLoadListener {
        void onSuccess();

        void onError();
    }
}
