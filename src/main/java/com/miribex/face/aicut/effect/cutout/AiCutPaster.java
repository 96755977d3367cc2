/*
 * Cuts a subject out of a bitmap using a mask from a remote service, and hands the cut-out to a
 * listener on the main thread. process keeps the full-size source and posts a copy shrunk by
 * cutScale, with an encrypted descriptor; it returns at once. OkHttp's callback then reads a
 * Base64 mask from the JSON reply. The mask's blue channel becomes alpha, is enlarged back by
 * cutScale and applied to the source, and the result is cropped to the source bounds. Failures
 * reach onFail with a code: -1 before sending, 0 on network failure and 1 when no bitmap results.
 */
package com.miribex.face.aicut.effect.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.utils.AIRsaUtils;
import com.miribex.face.aicut.utils.BitmapUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AiCutPaster {
    final int ERROR_UNKNOWN = 0x36;
    /**
     * Ratio between the source size and the size sent to the server. The same value enlarges the
     * returned mask and its bounds back to source size, so both uses depend on it staying one
     * number.
     */
    final float cutScale = 1.5f;
    /**
     * Full-size input kept from process until the reply is handled: maskWithSrc draws it and
     * clipCutOUtRetangleBitmap clamps to its size. A second process call before a reply arrives
     * changes which image that reply is applied to.
     */
    Bitmap mSrcBimtap;
    /**
     * Last result of cutResponseImpl, written on the OkHttp thread; null when the cut failed.
     */
    Bitmap mMaskBitmap;
    Bitmap mInnerMaskBitmap;
    Context mContext;

    OnAiCutOutListener mListener;

    /**
     * Created with the main looper, so every listener call runs on the main thread whichever
     * thread produced the result.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onFail receives the exception text or "bitmap null" with a code of -1, 0 or 1; onSuccCutOut
     * receives the cropped ARGB cut-out.
     */
    public interface OnAiCutOutListener {
        void onFail(String message, int errorcode);

        void onSuccCutOut(Bitmap bmp);
    }

    public AiCutPaster(Context context) {
        mContext = context;
    }

    /**
     * Shrinks src by 1/scale with filtering; for scale 1.5 a 1500x900 image becomes 1000x600.
     */
    private Bitmap smallBitmap(Bitmap src, float scale) throws Exception {
        float beilv = 1 / scale;
        Matrix matrix = new Matrix();
        matrix.postScale(beilv, beilv);
        Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return dest;
    }

    /**
     * Rejects a null or recycled bitmap with code -1, otherwise builds and enqueues the request;
     * the result comes later through the listener.
     */
    public void process(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            cutFailImpl(new Exception(), -1);
            return;
        }
        mSrcBimtap = bitmap;
        try {
            String url = getUrl();
            Bitmap scaleBitmap = smallBitmap(bitmap, cutScale);
            RequestBody body = getRequestBody(scaleBitmap);
            // The body already holds the Base64 text, so the scaled copy can be freed; the
            // comparison keeps the caller's bitmap from being recycled.
            if (scaleBitmap != null && scaleBitmap != mSrcBimtap && !scaleBitmap.isRecycled()) {
                scaleBitmap.recycle();
            }

            Request request = new Request.Builder().url(url).post(body).build();
            // A new client per call: 15 s to connect and 20 s each to write the image and to read
            // the reply.
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(15, TimeUnit.SECONDS).
                    writeTimeout(20, TimeUnit.SECONDS).
                    readTimeout(20, TimeUnit.SECONDS).
                    build();
            // enqueue runs these callbacks on an OkHttp worker thread, so the decoding and
            // per-pixel work in cutResponseImpl stays off the main thread.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    cutFailImpl(e, 0);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    cutResponseImpl(call, response);

                }
            });
        } catch (Exception e) {
            cutFailImpl(e, -1);
            e.printStackTrace();
        }
    }

    /**
     * Posts the failure to the main thread; nothing is delivered if no listener is set by the time
     * the task runs.
     */
    private void cutFailImpl(final Exception e, final int errcodeType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onFail(e.toString(), errcodeType);
                }
            }
        });
    }

    /**
     * Runs on the OkHttp thread. A reply without a usable mask makes maskWithSrc return null, and
     * the listener then gets "bitmap null" with code 1.
     */
    private void cutResponseImpl(Call call, Response response) {
        String responseBitmapBase64 = getMaskBase64(response);
        Bitmap bitmap = CutOutUtils.stringtoBitmap(responseBitmapBase64);
        final Bitmap result = maskWithSrc(mSrcBimtap, bitmap);
        mMaskBitmap = result;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    if (result == null || result.isRecycled()) {
                        mListener.onFail("bitmap null", 1);
                    } else {
                        mListener.onSuccCutOut(result);
                    }
                }

            }
        });

    }

    /**
     * Converts the server mask to an alpha mask, applies it to the full-size source and crops,
     * recycling each intermediate bitmap once used. Any Exception or OutOfMemoryError gives null.
     */
    private Bitmap maskWithSrc(Bitmap srcBitmap, Bitmap maskBitmap) {
        try {
            Bitmap cutbmpAlphaMask = alphaMaskBitmap(maskBitmap);
            if (maskBitmap != null && maskBitmap != cutbmpAlphaMask && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }

            // draw at full size
            Bitmap allSize = cutOutWithAlphaMask(mSrcBimtap, cutbmpAlphaMask, cutScale);

            // Bounds are read from the mask before it is recycled on the next line;
            // clipCutOUtRetangleBitmap scales them by cutScale.
            Rect rect = CutOutUtils.getSrcRect(cutbmpAlphaMask);
            BitmapUtils.checkAndRecycleBitmap(cutbmpAlphaMask);
            Bitmap croptBitmap = clipCutOUtRetangleBitmap(allSize,rect,cutScale);
            BitmapUtils.checkAndRecycleBitmap(allSize);
            return croptBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }  catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns data.scoremap from the reply, or null when the body is not valid JSON, lacks that
     * field or cannot be read.
     */
    private String getMaskBase64(Response response) {
        String responseBitmapBase64 = null;
        try {
            ResponseBody responseBody = response.body();
            String result = responseBody.string();
            if (JSON.isValid(result)) {
                JSONObject objRoot = (JSONObject) JSON.parse(result);
                int status = -1;
                String msg = null;
                String scoremap = null;

                if (objRoot.containsKey("status")) {
                    status = objRoot.getIntValue("status");
                }
                if (objRoot.containsKey("data")) {
                    JSONObject objData = objRoot.getJSONObject("data");
                    if (objData.containsKey("scoremap")) {
                        scoremap = objData.getString("scoremap");
                    }
                }

                if (objRoot.containsKey("msg")) {
                    msg = objRoot.getString("msg");
                }
                responseBitmapBase64 = scoremap;
            }
        } catch (Exception e) {

        }
        return responseBitmapBase64;
    }

    private String getUrl() {
        return AICutConfig.CUT_UTL;
    }

    /**
     * Form body with the quality-60 JPEG as Base64 in "img". "data" holds a JSON object with the
     * package name, Unix time in seconds and a fixed string, encrypted by AIRsaUtils with the
     * embedded string.
     */
    private RequestBody getRequestBody(Bitmap src) throws Exception {
        String srcBase64 = CutOutUtils.bitmaptoString(src);
        JSONObject objplain = new JSONObject();
        objplain.put("pkg", mContext.getApplicationContext().getPackageName());
        objplain.put("ts", (int) (System.currentTimeMillis() / 1000));
        objplain.put("data", "app.pic.com");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("img", srcBase64);
        builder.add("data",
                AIRsaUtils.encrypt(objplain.toString(),
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAto4URLiN/OkTVcD1XNF8\nZ7Guj0TP6ZhsWb3qr9ycv6ZG4ZUI/781SmzKqJLYlb2xAXJj+6wqkiqwLWE/VYlI\n+42G3o466iZt2KCfu/ce+OAeJYbAcFUzkZFGnH+VorZ63YMWx6SHIpJHKYsFdCcg\nwcbPlXkOL37/f9VrzcD1DJAMPAFn7kMRWbWKqCzQskJzi3KyJmcnydbuP8bvXs4/\nYSKqTg0kH12aWZbeNVTGhNli7raOONeN4LTYcgaihER1Rkp0a1gb86bfoco2c3IA\njPp8D9NMeR8t7IRoy70Fhn9H2oJZ3o6RSMCiaSNokK+XYyxTUbdZfxwdy8l9P2CB\n1QIDAQAB"));
        return builder.build();
    }


    /**
     * Set before process; the posted tasks read the field only when they run on the main thread.
     */
    public void setOnAiCutOutListener(OnAiCutOutListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Copies the source into a new ARGB bitmap, then draws the mask enlarged by scale with DST_IN.
     * That keeps each source pixel with its alpha multiplied by the mask's alpha; a 1000x600 mask
     * at 1.5 covers 1500x900. Returns null for a missing, recycled or empty source or a missing
     * mask.
     */
    private Bitmap cutOutWithAlphaMask(Bitmap srcBimap, Bitmap alphaMask, float scale) {
        if (srcBimap == null || srcBimap.isRecycled() ||  srcBimap.getWidth()<=0||srcBimap.getHeight()<=0 || alphaMask == null || alphaMask.isRecycled()) {
            return null;
        }
        Bitmap newBmp = Bitmap.createBitmap(srcBimap.getWidth(), srcBimap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(srcBimap, 0, 0, null);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap scaleMaskBitmap = alphaMask;
        Paint paint = new Paint();
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(mode);
        paint.setAntiAlias(true);
        cv.drawBitmap(scaleMaskBitmap, matrix, paint);
        return newBmp;
    }

    /**
     * Builds an alpha mask from the low (blue) byte of each pixel, with RGB set to white:
     * 0xFF808080 becomes 0x80FFFFFF. getPixel and setPixel run once per pixel. Returns null for a
     * null or recycled input.
     */
    private Bitmap alphaMaskBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap alpha = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int pixel = bitmap.getPixel(x, y);
                    pixel = (pixel & 0x000000ff) << 24;
                    pixel = (0x00ffffff | pixel);
                    alpha.setPixel(x, y, pixel);
                }
            }
            return alpha;
        }
        return null;
    }


    /**
     * Scales rect by scale, truncating, and clamps right and bottom to mSrcBimtap's size. It then
     * copies that area of srcBitmap into a new bitmap. A 1000x600 rect at 1.5 gives 0,0,1500,900;
     * a 999-wide one gives right 1498. Returns null when the area is empty.
     */
    private Bitmap clipCutOUtRetangleBitmap(Bitmap srcBitmap, Rect rect, float scale) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }
        Rect cutOutRect = new Rect();
        cutOutRect.top = (int) (rect.top * scale);
        cutOutRect.left = (int) (rect.left * scale);
        cutOutRect.bottom = (int) (rect.bottom * scale);
        if (cutOutRect.bottom > mSrcBimtap.getHeight()) {
            cutOutRect.bottom = mSrcBimtap.getHeight();
        }
        cutOutRect.right = (int) (rect.right * scale);
        if (cutOutRect.right > mSrcBimtap.getWidth()) {
            cutOutRect.right = mSrcBimtap.getWidth();
        }
        int bw = cutOutRect.right - cutOutRect.left;
        int bh = cutOutRect.bottom - cutOutRect.top;
        if (bw > 0 && bh > 0) {
            Bitmap inner = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(inner);
            Rect destRect = new Rect();
            destRect.top = 0;
            destRect.left = 0;
            destRect.bottom = cutOutRect.bottom - cutOutRect.top;
            destRect.right = cutOutRect.right - cutOutRect.left;
            canvas.drawBitmap(srcBitmap, cutOutRect, destRect, null);
            return inner;
        }
        return null;
    }

    /**
     * Fills a new bitmap of the same size with opaque red and draws srcBitmap over it, so
     * transparent parts show red.
     */
    private Bitmap bitmapWithRedColor(Bitmap srcBitmap) {
        Bitmap colorBitmpa = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmpa);
        canvas.drawColor(0xffff0000);
        Paint paint = new Paint();
        canvas.drawBitmap(srcBitmap, new Matrix(), paint);
        return colorBitmpa;
    }
}
