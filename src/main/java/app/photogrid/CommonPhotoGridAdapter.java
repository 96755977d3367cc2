/*
 * Backs a GridView with a list of ImageMediaItem, drawing each one in a CommonPhotoItemView.
 * getView reuses or creates the cell and records it in viewMap. It then binds the item at the size
 * set by setItemSize and shows a selection badge with the count from SelectionCounter. The badge
 * is multi-select style when selectMode is MODE_MULTI_SELECT and single-select style otherwise.
 * The setters only store values, so size, items and grid must be set before getView binds cells.
 * startVisibleItems and stopVisibleItems act on every cell in viewMap.
 */
package app.photogrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.sysphotoselector.SelectionCounter;
import org.obvivex.lib.view.CommonPhotoItemView;

/**
 * 照片选择Grid
 * 
 */
public class CommonPhotoGridAdapter extends BaseAdapter {

    public static final String TAG = "CommonPhotoGridAdapter";
    public final Context context;
    public LayoutInflater inflater;
    public AbsListView.LayoutParams layoutParams;
    public List<ImageMediaItem> imageItems;

    public GridView gridView = null;

    public int itemWidth = 0;
    public int itemHeight = 0;

    /**
     * The one-argument constructor leaves 0, which is not MODE_MULTI_SELECT, so getView takes the
     * single-select branch.
     */
    public int selectMode = 0;

    public static final int MODE_MULTI_SELECT = 1;
    public static final int MODE_SINGLE_SELECT = 2;

    /**
     * Maps each view to itself and serves as a set of every cell getView has handled. Keys follow
     * the view's equals and hashCode.
     */
    public HashMap<CommonPhotoItemView, CommonPhotoItemView> viewMap = new HashMap<CommonPhotoItemView, CommonPhotoItemView>();

    public void startVisibleItems() {
        // Every tracked cell is reset, but only the one HashMap iteration yields first gets
        // startLoad; that order is unspecified.
        Iterator<CommonPhotoItemView> iterator = viewMap.keySet().iterator();
        boolean setted = false;
        while (iterator.hasNext()) {
            CommonPhotoItemView item = iterator.next();
            item.resetState();

            // only the first view starts loading
            if (setted == false) {
                item.startLoad();
                setted = true;
            }
        }
    }

    public void stopVisibleItems() {
        // Mirrors startVisibleItems: all cells are reset, and only the first one the iterator
        // returns gets stopLoad.
        Iterator<CommonPhotoItemView> iterator = viewMap.keySet().iterator();
        boolean unsetted = false;
        while (iterator.hasNext()) {
            CommonPhotoItemView item = iterator.next();
            item.resetState();

            // only the first view stops loading
            if (unsetted == false) {
                item.stopLoad();
                unsetted = true;
            }
        }
    }

    public void setGridView(GridView view) {
        gridView = view;
    }

    public void setImageItems(List<ImageMediaItem> items) {
        imageItems = items;
    }

    /**
     * Read by getView at the next bind; cells already on screen keep their old size until rebound.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public CommonPhotoGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
    }

    public CommonPhotoGridAdapter(Context context, int selctMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        this.selectMode = selctMode;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid. getItem and getView assume a non-null list and a
        // position below this count.
        return null == imageItems ? 0 : imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, and hasStableIds reports true.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageMediaItem item = imageItems.get(position);

        if (convertView == null) {
            // A recycled view is cast straight to CommonPhotoItemView, so the grid must only hand
            // back cells made here.
            convertView = new CommonPhotoItemView(context);
        }
        CommonPhotoItemView itemView = (CommonPhotoItemView) convertView;

        CommonPhotoItemView view = viewMap.get(itemView);
        // Only a view not seen before is added, so reusing a cell leaves the map size unchanged.
        if (view == null) {
            viewMap.put(itemView, itemView);
        }

        if (gridView != null) {
            // Tags the image child with the media id, so id 42 gives "GridViewImageView42". This
            // happens only after setGridView.
            itemView.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getMediaId());
            itemView.setGridView(gridView);
        }
        itemView.setDataItem(item, itemWidth, itemHeight);
        if (selectMode == MODE_MULTI_SELECT) {
            // A selected item shows its SelectionCounter count, and an unselected one passes false
            // and 0. The single-select branch makes the same check.
            if (SelectionCounter.getInstance().contains(item.getMediaId())) {
                itemView.setMultiSelectViewVisable(true, SelectionCounter.getInstance().getCount(item.getMediaId()));
            } else {
                itemView.setMultiSelectViewVisable(false, 0);
            }
        } else {
            if (SelectionCounter.getInstance().contains(item.getMediaId())) {
                itemView.setSingleSelectViewVisable(true, SelectionCounter.getInstance().getCount(item.getMediaId()));
            } else {
                itemView.setSingleSelectViewVisable(false, 0);
            }
        }
        return convertView;
    }

}
