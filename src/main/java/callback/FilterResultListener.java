package callback;

import android.graphics.Bitmap;

/** Gets the filtered picture. */
public interface FilterResultListener {
    void onFilterResult(Bitmap bitmap);
}
