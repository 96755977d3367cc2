/*
 * GridView adapter that shows ImageMediaItem thumbnails as PhotoItemView cells. Cells whose path
 * is in selectedPaths get a visible selection overlay, and the first cell shows a camera icon when
 * it is the camera item. Callers set the data, thumbnail size and, optionally, the grid before the
 * grid draws. Every view handed out is remembered in itemViews so that pause and resume can reach
 * it.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.libadphotoselect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

public class PhotoGridAdapter extends BaseAdapter {
    public static final String TAG = "PhotoGridAdapter";
    public final Context context;
    public List<ImageMediaItem> dataItems;
    public AbsListView.LayoutParams itemLayoutParams;
    public LayoutInflater inflater;
    public GridView gridView = null;
    public int thumbWidth = 0;
    public int thumbHeight = 0;
    public List<String> selectedPaths;

    /**
     * Used as a set, with each view as both key and value; entries are never removed, so a
     * recycled view is counted only once.
     */
    public HashMap<PhotoItemView, PhotoItemView> itemViews;

    public PhotoGridAdapter(Context context) {
        super();

        this.selectedPaths = new ArrayList();
        itemViews = new HashMap<>();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT
        );
    }

    public void addSelectedPath(String selectedPath) {
        this.selectedPaths.add(selectedPath);
    }

    /**
     * Clears pending loads on every remembered view but calls resumeLoad on just the first view
     * the HashMap iteration yields, and that order is unspecified.
     */
    public void resumeVisibleItems() {
        boolean startedPlay = false;
        for (PhotoItemView item : itemViews.keySet()) {

            item.clearPendingLoad();

            if (!startedPlay) {
                item.resumeLoad();
                startedPlay = true;
            }
        }
    }

    /**
     * Walks the views the same way as resumeVisibleItems, calling pauseLoad on just one of them.
     */
    public void pauseVisibleItems() {
        boolean startedPlay = false;
        for (PhotoItemView item : itemViews.keySet()) {

            item.clearPendingLoad();

            if (!startedPlay) {
                item.pauseLoad();
                startedPlay = true;
            }
        }
    }

    /**
     * remove drops only the first occurrence, and addSelectedPath does not check for duplicates,
     * so a path added twice stays selected after one removal.
     */
    public void removeSelectedPath(String selectedPath) {
        if (this.selectedPaths.contains(selectedPath)) {
            this.selectedPaths.remove(selectedPath);
        }
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter; a null
     * argument throws NullPointerException.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths.clear();
        for (String selectedPath : selectedPaths) {
            this.selectedPaths.add(selectedPath);
        }
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the grid
     * shows new items only after that is called.
     */
    public void setDataItems(List<ImageMediaItem> dataItems) {
        this.dataItems = dataItems;
    }

    @Override
    public int getCount() {
        if (this.dataItems == null) {
            return 0;
        }
        return this.dataItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws when dataItems is null or the position is out of range; getCount returns 0 for
        // null, so the grid does not ask.
        return this.dataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageMediaItem dataItem = this.dataItems.get(position);

        PhotoItemView itemView = null;
        // The cast holds because this adapter only ever creates PhotoItemView cells for the grid
        // to recycle.
        itemView = (PhotoItemView) convertView;
        if (itemView == null) {
            itemView = new PhotoItemView(this.context);
        } else {
            itemView = (PhotoItemView) convertView;
        }

        if (itemViews.get(itemView) == null) {
            itemViews.put(itemView, itemView);
        }

        if (gridView != null) {
            // The tag is the fixed prefix plus the item path, and it is set only once a grid is
            // attached.
            itemView.findViewById(R.id.imgView).setTag("GridViewImageView" + dataItem.getPath());
            itemView.setGridView(gridView);
        }
        itemView.setDataItem(dataItem, thumbWidth, thumbHeight);
        if (this.selectedPaths.contains(dataItem.getPath())) {
            itemView.findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
        }

        ImageView imgView = (ImageView) itemView.findViewById(R.id.imgView);

        // Only position 0 can show the camera icon; it is set after setDataItem, so it is the last
        // image applied here.
        if (position == 0) {
            if (imgView != null) {
                if (dataItem.isCameraItem()) {
                    imgView.setImageResource(R.drawable.img_camera);
                }
            }
        }


        return itemView;
    }

    public void setThumbSize(int thumbWidth, int thumbHeight) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Two view types are declared, but getItemViewType always returns 0, so every cell shares one
     * recycle pool.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
