/*
 * Reads every image row from the media store's external images, newest first. Each row's id, path,
 * name, type, date and size become an ImageMediaItem, and the items are grouped by their parent
 * directory into a list of lists.
 */
package mediascan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.obvivex.lib.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The media store's images, newest first, grouped by the folder that holds them. */
public class ImageMediaSource {
    /** The folders under pathPrefix (all when null), each a list of its photos. */
    public List<List<ImageMediaItem>> query(Context context, String pathPrefix) {
        // A LinkedHashMap keeps first-seen order, so with rows newest first each folder sits where
        // its newest photo appears.
        Map<String, List<ImageMediaItem>> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indices follow the projection array's order.
                String path = cursor.getString(1);
                // A plain string prefix test: a prefix "/a/b" also matches "/a/bc/x.jpg". Rows
                // without a path are skipped.
                if (path == null || (pathPrefix != null && !path.startsWith(pathPrefix))) continue;
                ImageMediaItem item = new ImageMediaItem();
                item.mediaId = cursor.getString(0);
                item.setPath(path);
                item.displayName = cursor.getString(2);
                item.mimeType = cursor.getString(3);
                item.setTimestamp(cursor.getLong(4));
                item.setWidth(cursor.getInt(5));
                item.setHeight(cursor.getInt(6));
                String folder = new File(path).getParent();
                List<ImageMediaItem> list = folders.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(folder, list);
                }
                list.add(item);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(folders.values());
    }
}
