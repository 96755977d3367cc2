/*
 * Shows one gallery folder as a three-column grid of content URIs. create inflates the pager,
 * wires its adapter and presenter, and asks for photos and/or videos as the options allow. Each
 * loaded cursor is read into the shared URI list and the grid is redrawn. Selection state is never
 * held here: every bind asks GalleryActivity for the URI's pick count, and taps and long presses
 * go back to it.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.gallery.model.MediaOptions;

import java.util.ArrayList;
import java.util.List;

import app.gallery.presenter.GalleryPagePresenter;

/** One gallery tab: the photo grid of one folder. A tap picks the photo, a long press previews it. */
public class GalleryPager extends RecyclerView implements GalleryView {
    private GalleryActivity activity;
    private String folder;
    private GalleryPagePresenter presenter;
    private final List<Uri> photos = new ArrayList<>();

    public GalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static GalleryPager create(GalleryActivity activity, MediaOptions options, String folder, int maxSelectNum) {
        // The layout's root view must be a GalleryPager, or this cast fails.
        GalleryPager pager = (GalleryPager) LayoutInflater.from(activity).inflate(R.layout.gallery_pager, null, false);
        pager.activity = activity;
        pager.folder = folder;
        pager.setLayoutManager(new GridLayoutManager(activity, 3));
        pager.setAdapter(pager.new PhotoAdapter());
        pager.presenter = new GalleryPagePresenter(pager);
        // With both enabled, photos and videos are appended to one list in the order their loads
        // finish.
        if (options.photoEnabled) pager.presenter.requestPhotos(true);
        if (options.videoEnabled) pager.presenter.requestVideos();
        return pager;
    }

    public void release() {
        presenter.destroy();
    }

    /** Redraws the selection marks. */
    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        refresh();
    }

    @Override
    public void onFolderImagesLoaded(Cursor data) {
        // Rows of this cursor become video content URIs, and those from onImagesLoaded become
        // image URIs; only the _ID column is read.
        read(data, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    public void onImagesLoaded(Cursor data) {
        read(data, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private void read(Cursor data, Uri table) {
        // A failed query delivers null, which leaves the list as it is.
        if (data == null) return;
        try {
            int id = data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            while (data.moveToNext()) {
                photos.add(ContentUris.withAppendedId(table, data.getLong(id)));
            }
        } finally {
            // Closed in finally, so a missing _ID column still releases the cursor.
            data.close();
        }
        refresh();
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public String getSelectFolder() {
        return folder;
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_picker_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PickerImageView cell = (PickerImageView) holder.itemView;
            Uri uri = photos.get(position);
            cell.setUri(uri);
            // A count of 0 means not picked: no number and not selected.
            int count = activity.getUriNum(uri);
            cell.setNumber(count);
            cell.setSelected(count > 0);
            Glide.with(activity).load(uri).centerCrop().into(cell);
            // Listeners are set on every bind because cells are reused for other URIs; a tap adds
            // the photo only when the activity accepts it.
            cell.setOnClickListener(v -> {
                if (activity.uriCanuse(uri)) activity.addimg(uri);
            });
            cell.setOnLongClickListener(v -> {
                activity.cover(true, uri);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
