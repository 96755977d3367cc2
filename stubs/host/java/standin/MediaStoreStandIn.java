/* Stand-in for Android's media store, which Robolectric lacks: a content provider for the
 * authority "media" that serves the images under one folder (a sub-folder is a bucket), takes new
 * entries (a file in the folder named by RELATIVE_PATH) and opens their files. The start command
 * and the tests register it with install(folder). */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION};
    private final Map<Long, File> files = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    private File root;

    /** Registers a media store serving the images under folder. */
    public static MediaStoreStandIn install(File folder) {
        MediaStoreStandIn store = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        store.root = folder;
        return store;
    }

    /** The uri of the first image of a bucket (sub-folder). */
    public Uri uriOf(String bucket) {
        List<File> found = new ArrayList<>();
        scan(new File(root, bucket), found);
        found.sort(null);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(found.get(0)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized long idOf(File file) {
        Long id = ids.get(file.getPath());
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(file.getPath(), id);
            files.put(id, file);
        }
        return id;
    }

    private void scan(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) scan(child, out);
            else if (child.getName().matches("(?i).*\\.(jpe?g|png|webp)")) out.add(child);
        }
    }

    private Object[] row(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        String bucket = file.getParentFile().getName();
        String name = file.getName().toLowerCase();
        String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        // ORIENTATION is always 0 here, while the real media store reports each image's stored
        // rotation.
        return new Object[]{idOf(file), file.getPath(), file.getName(), bucket, bucket.hashCode(),
                file.lastModified() / 1000, file.lastModified() / 1000, file.length(), mime,
                bounds.outWidth, bounds.outHeight, 0};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> found = new ArrayList<>();
        if (isItem(uri)) {
            File file = files.get(ContentUris.parseId(uri));
            if (file != null && file.isFile()) found.add(file);
        } else {
            scan(root, found);
            // sortOrder is ignored and the list is always newest first, while the real media store
            // sorts by the given sortOrder.
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        // selections of the form "column=?" are honoured; others select everything
        String column = selection != null && selection.matches("\\s*\\w+\\s*=\\s*\\?\\s*") ? selection.split("=")[0].trim() : null;
        String[] wanted = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(wanted);
        List<String> all = java.util.Arrays.asList(COLUMNS);
        for (File file : found) {
            Object[] full = row(file);
            if (column != null && !String.valueOf(full[all.indexOf(column)]).equals(selectionArgs[0])) continue;
            Object[] values = new Object[wanted.length];
            for (int i = 0; i < wanted.length; i++) {
                int at = all.indexOf(wanted[i]);
                values[i] = at < 0 ? null : full[at];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File dir = new File(root, relative != null ? relative : "Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, name != null && name.contains(".") ? name : (name != null ? name : System.currentTimeMillis()) + ".jpg");
        try {
            if (!file.exists() && !file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = isItem(uri) ? files.get(ContentUris.parseId(uri)) : null;
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only an item uri deletes, and only its one file. The real media store also deletes the
        // rows a selection matches on a collection uri.
        File file = isItem(uri) ? files.remove(ContentUris.parseId(uri)) : null;
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, whereas the real media store updates the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        File file = isItem(uri) ? files.get(ContentUris.parseId(uri)) : null;
        return file == null ? null : (String) row(file)[8];
    }
}
