/*
 * Static helpers for cropping. readSize reads only the bounds of a content uri through
 * BitmapHelper, and loadFile decodes a file path directly.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /** The image's size (outWidth, outHeight) without decoding it; null when it can't be read. */
    public static BitmapFactory.Options readSize(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapHelper.readBoundsOptions(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static Bitmap loadFile(Context context, String path) {
        // No sample size is applied, so the photo is decoded at its full pixel count.
        return BitmapFactory.decodeFile(path);
    }
}
