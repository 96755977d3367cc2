/*
 * Each cell shows its item's thumbnail through the shared LocalImageLoaderLruCache. The pending
 * flag marks a load that is still owed. setDataItem clears the image and sets pending, then loads
 * only when not paused. resumeLoad runs a load held back by pauseLoad, and clearPendingLoad
 * cancels it. The camera tile never loads.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.libadphotoselect.R;

import org.obvivex.lib.loader.LocalImageLoaderLruCache;
import org.obvivex.lib.service.ImageMediaItem;

/**
 * A photo cell of a grid: its thumbnail (imgView) and selection mark (imgSelectView). Loading can
 * be paused while the grid flings.
 */
public class PhotoItemView extends FrameLayout {
    protected ImageMediaItem item;
    private int width;
    protected boolean paused;
    private boolean pending;

    public PhotoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_item_view, this, true);
    }

    public void setGridView(GridView gridView) {
        setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDataItem(ImageMediaItem item, int width, int height) {
        this.item = item;
        this.width = width;
        ((ImageView) findViewById(R.id.imgView)).setImageBitmap(null);
        pending = true;
        if (!paused) load();
    }

    private void load() {
        if (item == null || !pending || item.isCameraItem()) return;
        // Cleared before requesting, so a second call to load for the same item does not start
        // another request.
        pending = false;
        ImageMediaItem shown = item;
        android.graphics.Bitmap cached = LocalImageLoaderLruCache.getInstance().loadThumbnail(getContext(), shown, width, 30, (bitmap, path) -> {
            // The cell may be reused for another item before the thumbnail arrives. Comparing with
            // the item captured here drops a late bitmap meant for the old item.
            if (item == shown) ((ImageView) findViewById(R.id.imgView)).setImageBitmap(bitmap);
        });
        // A cache hit is returned directly and its callback never runs, so it is shown here.
        if (cached != null) ((ImageView) findViewById(R.id.imgView)).setImageBitmap(cached);
    }

    public void clearPendingLoad() {
        pending = false;
    }

    public void resumeLoad() {
        paused = false;
        load();
    }

    public void pauseLoad() {
        paused = true;
    }
}
