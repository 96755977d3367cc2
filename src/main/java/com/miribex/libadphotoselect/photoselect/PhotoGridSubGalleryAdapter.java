/*
 * Feeds a RecyclerView with PhotoItemView cells for a list of image items, plus one extra leading
 * cell. Position p shows item p-1, and position 0 is hidden. getItemCount and initPhotoView both
 * rely on this one-cell offset.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

public class PhotoGridSubGalleryAdapter  extends RecyclerView.Adapter {
    private List<ImageMediaItem> mSubItems;
    private Context mContext;

    public PhotoGridSubGalleryAdapter(Context context, List<ImageMediaItem> subItems){
        this.mContext = context;
        this.mSubItems = subItems;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemPhotoViewHolder(new PhotoItemView(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        initPhotoView((ItemPhotoViewHolder)holder,position);
    }
    public void initPhotoView(ItemPhotoViewHolder holder, int position) {
        // position 0 is left empty, so items are shifted by one
        if(position>0&&position<=mSubItems.size()){
            holder.itemView.setVisibility(View.VISIBLE);
            // Requests thumbnails at a fixed size of 120 rather than a measured cell width.
            holder.itemView.setDataItem(mSubItems.get(position-1), 120,
                    30);
        } else {
            // Uses invisible rather than gone, so the empty cell still takes its place in the
            // layout; this also resets a recycled view.
            holder.itemView.setVisibility(View.INVISIBLE);
        }

    }
    @Override
    public int getItemCount() {
        if (mSubItems != null)
            return mSubItems.size()+1;
        // A null list shows nothing, not even the empty leading cell.
        return 0;
    }
    public static class ItemPhotoViewHolder extends RecyclerView.ViewHolder{
        PhotoItemView itemView;
        ImageView item_photo;

        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = (PhotoItemView) itemView;
        }
    }
}
