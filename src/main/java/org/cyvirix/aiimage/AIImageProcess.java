package org.cyvirix.aiimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the AI image service: one job at a time on its own worker thread, as AIToolProcess
 * beside it, over plain HTTP: the image (Base64 JPEG) and the style type are posted to the base
 * URL, which answers {"result":code,"image":"<Base64 PNG>"}; code 0 is success.
 */
public class AIImageProcess {
    private final ImageProcessListener mListener;
    private final OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    private String mBaseUrl;
    private volatile boolean mBusy;

    /** Results of a job, called on the worker thread. */
    public interface ImageProcessListener {
        void onImageProcessed(Bitmap result);

        void onImageProcessFailed(AIImageError error);
    }

    public AIImageProcess(Context context, ImageProcessListener listener) {
        mListener = listener;
    }

    public void updateBaseUrl(String url) {
        mBaseUrl = url;
    }

    /** Queues the job: AIIMAGE_SUCCESS when it runs, the reason when it is refused at once. */
    public AIImageError.AIImageErrorCode processImage(Bitmap bitmap, String aiType) {
        if (mBusy) return AIImageError.AIImageErrorCode.AIIMAGE_BUSY;
        if (bitmap == null || bitmap.isRecycled()) return AIImageError.AIImageErrorCode.AIIMAGE_IMAGE_INVALID;
        if (mBaseUrl == null || aiType == null) return AIImageError.AIImageErrorCode.AIIMAGE_PARAM_INVALID;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        mBusy = true;
        // Each job gets its own worker thread, which ends with the job.
        HandlerThread thread = new HandlerThread("AIImageProcess");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            try {
                run(image, aiType);
            } finally {
                mBusy = false;
                thread.quitSafely();
            }
        });
        return AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS;
    }

    private void run(String image, String aiType) {
        Request request = new Request.Builder().url(mBaseUrl)
                .post(new FormBody.Builder().add("type", aiType).add("img", image).build()).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                mListener.onImageProcessFailed(internalError2Public(response.code()));
                return;
            }
            JSONObject reply = new JSONObject(response.body().string());
            int code = reply.getInt("result");
            if (code != 0) {
                mListener.onImageProcessFailed(internalError2Public(code));
                return;
            }
            byte[] png = Base64.decode(reply.getString("image"), Base64.DEFAULT);
            Bitmap result = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (result == null) {
                mListener.onImageProcessFailed(internalError2Public(-102));
            } else {
                mListener.onImageProcessed(result);
            }
        } catch (JSONException e) {
            mListener.onImageProcessFailed(internalError2Public(-102));
        } catch (IOException e) {
            mListener.onImageProcessFailed(internalError2Public(0));
        }
    }

    /** Codes as AIToolProcess maps them: >= 1000 server, >= 200 HTTP, < 0 local, else network. */
    public AIImageError internalError2Public(int errCode) {
        AIImageError.AIImageErrorCode code;
        if (errCode >= 1000) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR;
        } else if (errCode >= 200) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_HTTP_ERROR;
        } else if (errCode < 0) {
            code = AIImageError.AIImageErrorCode.AIIMAGE_LOCAL_ERROR;
        } else {
            code = AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR;
        }
        AIImageError error = new AIImageError(code);
        error.mRefCode = errCode;
        return error;
    }
}
