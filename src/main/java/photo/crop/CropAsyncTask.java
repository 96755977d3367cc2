/*
 * Runs one decode off the UI thread with AsyncTask and hands the bitmap, or null on failure, to
 * the listener in onPostExecute on the UI thread. setUri or setResource must come before execute,
 * since doInBackground reads the fields and the mode they set.
 */
package photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

public class CropAsyncTask extends AsyncTask<String, Void, Bitmap> {
	
	public static int MODE_URI = 1;
	public static int MODE_RESOURCE = 2;
	public OnCropFinishListener listener;
	public Context context;
	public Uri uri;
	public int mode = MODE_URI;
	public int maxSize;
	public int resId;

	@Override
	public Bitmap doInBackground(String... params) {

		// Any mode other than MODE_RESOURCE decodes the URI; params are ignored.
		if (mode == MODE_RESOURCE) {
			return BitmapUtils2.decodeResource(context, resId, maxSize);
		} else {
			return BitmapUtils2.decodeUri(context, uri, maxSize);
		}
	}

	public int getMode() {
		return mode;
	}

	@Override
	public void onPostExecute(Bitmap bitmap) {
		if (listener != null) {
			listener.onBitmapCropFinish(bitmap);
		}
	}

	public void setResource(Context context, int resId, int maxSize) {
		this.context = context;
		this.resId = resId;
		this.maxSize = maxSize;
		mode = MODE_RESOURCE;
	}

	public void setUri(Context context, Uri uri, int maxSize) {
		this.context = context;
		this.uri = uri;
		this.maxSize = maxSize;
		mode = MODE_URI;
	}

	public void setListener(OnCropFinishListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

}
