package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.widget.ImageView;

import org.obvivex.lib.loader.LocalImageLoaderLruCache;
import org.obvivex.lib.service.ImageMediaItem;

/** A photo cell of the selector grid: shows its item's thumbnail once loaded. */
public class PhotoItemView2 extends androidx.appcompat.widget.AppCompatImageView {
    private ImageMediaItem item;

    public PhotoItemView2(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setDataItem(ImageMediaItem item, int width, int quality) {
        this.item = item;
        setImageBitmap(LocalImageLoaderLruCache.getInstance().loadThumbnail(getContext(), item, width, quality, (bitmap, path) -> {
            // a recycled cell may show another item by now
            if (this.item != null && path != null && path.equals(this.item.getPath())) setImageBitmap(bitmap);
        }));
    }

    public ImageMediaItem getDataItem() {
        return item;
    }

    public void clearBitmap() {
        setImageBitmap(null);
    }

    /** Frees the thumbnails the grid has loaded. */
    public void recycleBitmap() {
        LocalImageLoaderLruCache.getInstance().clearCache();
    }

    public void release() {
        clearBitmap();
        recycleBitmap();
        item = null;
    }
}
