package save;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Saves one bitmap in the background through ImageSaver, under a name made from the time. */
public class BitmapSaver {
    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR saveDir, String folderName,
                                  Bitmap.CompressFormat format, SaveListener listener) {
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        ImageSaver saver = ImageSaver.getInstance();
        saver.init(context, bitmap, fileName, saveDir, folderName, format);
        saver.setListener(listener);
        saver.saveBitmap();
    }

    /** Writes the bitmap as name.png into the app's cache and returns its path; null on failure. */
    public static String saveTemp(Context context, String name, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
