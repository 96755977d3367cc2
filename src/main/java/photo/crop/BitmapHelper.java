package photo.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Orientation and sampled decoding for BitmapUtils2. */
public class BitmapHelper {
    public static float exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The rotation the EXIF data of a content uri asks for; throws (unchecked) when unreadable. */
    public static int getContentOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IllegalStateException("no stream for " + uri);
            ExifInterface exif = new ExifInterface(in);
            return (int) exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file behind a content uri, from the media store; null when it doesn't say. */
    public static String getRealPath(Context context, Uri uri) {
        return save.SaveUtils.getFilePath(context, uri);
    }

    public static BitmapFactory.Options readBoundsOptions(InputStream input) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        return options;
    }

    public static BitmapFactory.Options readResourceBoundsOptions(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options;
    }

    /** Decodes with the largest power-of-two sample size that keeps a side at maxW x maxH or more. */
    public static Bitmap decodeSampledStream(InputStream input, BitmapFactory.Options bounds, int maxW, int maxH) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW || bounds.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeStream(input, null, options);
    }
}
