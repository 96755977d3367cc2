/*
 * Queries the media store for the bucket name of every image, newest first, and keeps each name
 * once in first-seen order, so the folder of the latest photo leads. A SecurityException is
 * printed and yields whatever names were read before it, possibly none.
 */
package app.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.gallery.presenter.PhotoPickerContract;

/** The media store's image buckets, the one with the newest photo first. */
public class FolderLoaderImpl implements FolderLoader {
    private final PhotoPickerContract presenter;

    public FolderLoaderImpl(PhotoPickerContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<String> loadFolderNames(Context context) {
        // LinkedHashSet drops repeated buckets but keeps the newest-first order of their first
        // appearance.
        Set<String> names = new LinkedHashSet<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Images without a bucket name are skipped.
                if (name != null) names.add(name);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(names);
    }
}
