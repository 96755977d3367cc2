package imagepick;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** The picture a picker or camera result carries. */
public class ImageUriUtil {
    /** Its data uri, else the uri in EXTRA_STREAM, else a thumbnail bitmap stored in the media store. */
    public static Uri getUriFromIntent(Context context, Intent data) {
        if (data == null) return null;
        if (data.getData() != null) return data.getData();
        Uri stream = data.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) return stream;
        Bitmap thumbnail = data.getParcelableExtra("data");
        if (thumbnail == null) return null;
        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), thumbnail, "capture", null);
        return saved == null ? null : Uri.parse(saved);
    }
}
