/*
 * Receives the result of ImageSaver.saveBitmap: the written URI or the exception.
 */
package save;

import android.net.Uri;

public interface SaveListener {

    void onSaveDone(Uri fileUri);
    void onSavingException(Exception e);
}
