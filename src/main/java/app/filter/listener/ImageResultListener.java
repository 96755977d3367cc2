package app.filter.listener;

import android.graphics.Bitmap;

import callback.FilterResultListener;

/** The filter helpers' name for a filter result listener. */
public interface ImageResultListener extends FilterResultListener {
    void onResult(Bitmap bitmap);

    @Override
    default void onFilterResult(Bitmap bitmap) {
        onResult(bitmap);
    }
}
