package org.obvivex.lib.loader;

import android.graphics.Bitmap;

/** Hears a thumbnail LocalImageLoaderLruCache has loaded. */
public interface OnThumbnailLoadedListener {
    void onThumbnailLoaded(Bitmap bitmap, String filePath);
}
