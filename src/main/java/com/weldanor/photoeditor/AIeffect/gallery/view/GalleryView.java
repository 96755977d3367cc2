/*
 * Lets a loader hand a gallery screen folder and image cursors, and read which folder is selected.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

public interface GalleryView {

    void notifyDataChanged();

    void onFolderImagesLoaded(Cursor data);

    void onImagesLoaded(Cursor data);

    FragmentActivity getActivity();

    String getSelectFolder();
}
