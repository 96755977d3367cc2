package org.obvivex.lib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.sysutillib.media.MediaItemRes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Square photo thumbnails, decoded in the background and kept in a memory cache. */
public class LocalImageLoaderLruCache {
    private static final LocalImageLoaderLruCache INSTANCE = new LocalImageLoaderLruCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocalImageLoaderLruCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cached thumbnail of the item (width px square), or null: then it is loaded and the
     * callback hears it on the main thread. The last argument is the quality hint of the caller.
     */
    public Bitmap loadThumbnail(Context context, ImageMediaItem item, int width, int quality, OnThumbnailLoadedListener callback) {
        String key = item.getPath() + "@" + width;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) return cached;
        Context app = context.getApplicationContext();
        worker.execute(() -> {
            Bitmap thumbnail = MediaItemRes.loadThumbnail(app, item.getImageUri(), Math.max(1, width));
            if (thumbnail == null) return;
            cache.put(key, thumbnail);
            main.post(() -> {
                if (callback != null) callback.onThumbnailLoaded(thumbnail, item.getPath());
            });
        });
        return null;
    }

    /** Empties the cache. */
    public void clearCache() {
        cache.evictAll();
    }
}
