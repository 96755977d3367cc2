/*
 * Chosen items are kept in a list that mirrors the cells of one horizontal row inside the scroll
 * view. addItem appends to both. A tap on a cell removes it from both and reports ItemDelete.
 * confirmChoose reports the current choice twice: first as uris, then as uris together with the
 * items. dispose empties both and drops the listener, so a later confirm reaches no one.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miribex.libadphotoselect.view.PhotoItemView2;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/** The strip of chosen photos, up to a maximum; a tap removes one, confirm hands them on. */
public class PhotoChooseBarView extends HorizontalScrollView {
    /**
     * The scroll view's single child: a HorizontalScrollView hosts only one direct child, so the
     * cells go into this row.
     */
    private final LinearLayout strip;
    private final List<ImageMediaItem> items = new ArrayList<>();
    private OnChooseClickListener listener;
    /** The selectors' default maximum, until setMax. */
    private int max = 9;

    public interface OnChooseClickListener {
        void choosedClick(List<Uri> uris);

        void choosedClick2(List<Uri> uris, List<ImageMediaItem> items);

        void ItemDelete(ImageMediaItem item);
    }

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Adds the photo unless the bar is full. */
    public void addItem(ImageMediaItem item) {
        // A full bar drops the item silently; with the default max of 9, a tenth add does nothing.
        if (items.size() >= max) return;
        items.add(item);
        // Cells are square at the bar's height. Before layout the height is 0, so 64 dp is used
        // instead, and the size is never below 1 px.
        int size = Math.max(1, getHeight() > 0 ? getHeight() : (int) (64 * getResources().getDisplayMetrics().density));
        PhotoItemView2 cell = new PhotoItemView2(getContext());
        cell.setDataItem(item, size, 30);
        cell.setOnClickListener(v -> {
            // The listener captures its own cell and item, so the right entry is removed wherever
            // the cell has moved in the row.
            strip.removeView(cell);
            items.remove(item);
            if (listener != null) listener.ItemDelete(item);
        });
        strip.addView(cell, new LinearLayout.LayoutParams(size, size));
    }

    public int getItemCount() {
        return items.size();
    }

    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<>();
        for (ImageMediaItem item : items) uris.add(item.getImageUri());
        return uris;
    }

    public void confirmChoose() {
        if (listener == null) return;
        listener.choosedClick(getChoosedUris());
        // The list passed here is a new list, so the listener can keep it while the bar changes
        // later.
        listener.choosedClick2(getChoosedUris(), new ArrayList<>(items));
    }

    public void dispose() {
        strip.removeAllViews();
        items.clear();
        listener = null;
    }
}
