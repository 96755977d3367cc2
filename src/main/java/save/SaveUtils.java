package save;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;

/** Where saved images go: a media store entry, or a file in the app's own pictures. */
public class SaveUtils {
    /**
     * A new, empty entry for the image "fileName.png|jpg" in the folder of the save directory;
     * null when none could be made.
     */
    public static Uri createSaveUri(Context context, String fileName, SaveDIR saveDir, String folderName, Bitmap.CompressFormat format) {
        boolean png = format == Bitmap.CompressFormat.PNG;
        String name = fileName + (png ? ".png" : ".jpg");
        if (saveDir == SaveDIR.APPPICTURES || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = saveDir == SaveDIR.APPPICTURES
                    ? new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName)
                    : new File(Environment.getExternalStoragePublicDirectory(publicDir(saveDir)), folderName);
            return dir.isDirectory() || dir.mkdirs() ? Uri.fromFile(new File(dir, name)) : null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, publicDir(saveDir) + "/" + folderName);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static String publicDir(SaveDIR saveDir) {
        return saveDir == SaveDIR.DCIM ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES;
    }

    /** The file behind a saved uri; null when the media store doesn't say. */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
