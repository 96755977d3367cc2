/*
 * Feeds a GridView with PhotoItemView cells, one per ImageMediaItem in items. getView reuses or
 * creates a cell, records it in boundViews, binds the item at the stored size, and shows the
 * selection overlay when the item's path is in selectedPaths. getCount reports 0 until setItems is
 * called. itemWidth, itemHeight and gridView are read at bind time, so changing them reaches only
 * cells bound afterwards. resumeAll and pauseAll act on the cells recorded in boundViews.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

/**
 * 照片GridView适配器
 */

public class PhotoGridAdapter extends BaseAdapter {
    public final static String TAG = "PhotoGridAdapter";
    public List<ImageMediaItem> items;
    public final Context context;
    public LayoutInflater inflater;
    public AbsListView.LayoutParams layoutParams;
    public GridView gridView = null;
    public int itemWidth = 0;
    public int itemHeight = 0;
    /**
     * Used as a set: each cell maps to itself, and nothing in this class removes entries, so it
     * keeps every cell the grid has handed out.
     */
    public HashMap<PhotoItemView, PhotoItemView> boundViews = new HashMap<PhotoItemView, PhotoItemView>();
    public List<String> selectedPaths = new ArrayList<>();

    public void addSelectedPath(String path) {
        selectedPaths.add(path);
    }

    /**
     * Every bound cell has its pending load cleared, but resumeLoad runs only on the first cell
     * the HashMap iteration yields, and that order is unspecified.
     */
    public void resumeAll() {
        boolean isDated = false;
        for (PhotoItemView v : boundViews.keySet()) {

            v.clearPendingLoad();

            if (!isDated) {
                v.resumeLoad();
                isDated = true;
            }
        }
    }

    /**
     * Same pattern as resumeAll, with pauseLoad called on the first cell visited.
     */
    public void pauseAll() {
        boolean isDated = false;
        for (PhotoItemView v : boundViews.keySet()) {

            v.clearPendingLoad();

            if (!isDated) {
                v.pauseLoad();
                isDated = true;
            }
        }
    }

    /**
     * List.remove drops only the first match, and addSelectedPath allows duplicates, so a path
     * added twice stays selected after one removal.
     */
    public void removeSelectedPath(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
    }


    /**
     * Copies the entries rather than keeping the caller's list; a null list throws
     * NullPointerException.
     */
    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        for (String s : paths) {
            selectedPaths.add(s);
        }
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }


    public PhotoGridAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View reuseView, ViewGroup viewGroup) {

        final ImageMediaItem item = items.get(i);
        PhotoItemView currView;
        ImageView imgView;


        if (reuseView == null) {
            currView = new PhotoItemView(context);
        } else {
            // The cast assumes every recycled view came from this adapter.
            currView = (PhotoItemView) reuseView;
        }

        if (boundViews.get(currView) == null) {
            boundViews.put(currView, currView);
        }

        if (gridView != null) {
            imgView = currView.findViewById(R.id.imgView);
            // The tag is the prefix plus the path, e.g. /a.jpg gives GridViewImageView/a.jpg; it
            // is set only when a grid is attached.
            imgView.setTag("GridViewImageView" + item.getPath());
            currView.setGridView(gridView);
        }
        currView.setDataItem(item, itemWidth, itemHeight);
        // Selection is matched on item.getPath(), so paths given to the selection setters must use the
        // same form; INVISIBLE keeps the overlay's layout space.
        if (selectedPaths.contains(item.getPath())) {
            currView.findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
        } else {
            currView.findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
        }

        final ImageView imageView = (ImageView) currView.findViewById(R.id.imgView);

        // Runs after setDataItem, so for a camera item at position 0 the camera drawable replaces
        // whatever the bind put in the image view.
        if (i == 0 && imageView != null) {
            if (item.isCameraItem()) {
                imageView.setImageResource(R.drawable.img_camera);
            }
        }

        return reuseView = currView;
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so only one of the two declared recycle pools is used.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
