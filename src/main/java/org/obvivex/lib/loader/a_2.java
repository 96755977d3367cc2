package org.obvivex.lib.loader;

import android.graphics.Bitmap;

/** Hears a thumbnail LocalImageLoaderLruCache has loaded. */
public interface a_2 {
    void a(Bitmap bitmap, String filePath);
}
