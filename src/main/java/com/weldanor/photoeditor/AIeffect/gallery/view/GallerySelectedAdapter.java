/*
 * Shows the picked photos as a strip backed by a list shared with GalleryActivity; the adapter
 * never edits that list itself, and reports taps through OnItemClickListener.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldanor.photoeditor.AIeffect.R;

import java.util.List;

/** The strip of picked photos; a tap on one reports its position. */
public class GallerySelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final GalleryActivity activity;
    private final List<Uri> uris;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public GallerySelectedAdapter(GalleryActivity activity, List<Uri> uris) {
        this.activity = activity;
        this.uris = uris;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only signals the change: the caller must already have inserted into the shared list at this
     * position.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * Likewise, the item must already be removed from the list.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_selected_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(activity).load(uris.get(position)).centerCrop().into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, since the position given to bind goes stale after inserts and
            // removals; it is NO_POSITION while the item is being removed, and then no callback is
            // made.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                // getItemId is not overridden here, so id is RecyclerView.NO_ID.
                listener.onItemClick((RecyclerView) v.getParent(), v, at, getItemId(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
