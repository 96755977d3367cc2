package app.gallery.model;

import android.content.Context;

import java.util.List;

/** Lists the photo folders (albums) of the device. */
public interface FolderLoader {
    List<String> loadFolderNames(Context context);
}
