/*
 * Singleton for the network side of the ad library. It picks one of five mirror endpoints at
 * random for ad-info and ad-promote requests. It downloads ad images through OnlineImageLoader
 * into ".adcache" under names of the form adId_lastUrlSegment and loads them back as bitmaps. It
 * also posts form-encoded statistics through a shared OkHttp client. The constructor creates the
 * static Handler, so the first getInstance call must run on a thread with a Looper.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.obvivex.lib.onlineImage.OnlineImageLoader;

public class PhotoAdManager {

    private static final String NEW_AD_PROMOTE_URL = "http://s1.adserver.example/AdApi/public/ad/ratio/getAdPromote";
    private static final String NEW_AD_PROMOTE_URL_2 = "http://s2.adserver.example/AdApi/public/ad/ratio/getAdPromote";
    private static final String NEW_AD_PROMOTE_URL_3 = "http://s3.adserver.example/AdApi/public/ad/ratio/getAdPromote";
    private static final String NEW_AD_PROMOTE_URL_4 = "http://s4.adserver.example/AdApi/public/ad/ratio/getAdPromote";
    private static final String NEW_AD_PROMOTE_URL_5 = "http://s5.adserver.example/AdApi/public/ad/ratio/getAdPromote";


    public static final String LOAD_AD_INFO_URL = "http://h1.adserver.example/AdApi/public/collect/adInfo";
    public static final String AD_INFO_URL = "http://s1.adserver.example/Ad_Promote/public/getAdinfo";
    public static final String AD_INFO_URL_2 = "http://s2.adserver.example/Ad_Promote/public/getAdinfo";
    public static final String AD_INFO_URL_3 = "http://s3.adserver.example/Ad_Promote/public/getAdinfo";
    public static final String AD_INFO_URL_4 = "http://s4.adserver.example/Ad_Promote/public/getAdinfo";
    public static final String AD_INFO_URL_5 = "http://s5.adserver.example/Ad_Promote/public/getAdinfo";

    /**
     * Both static fields are replaced each time a PhotoAdManager is constructed.
     */
    public static Handler handler;

    public static PhotoAdManager instance;

    public static OkHttpClient httpClient;


    public OnlineImageLoader onlineImageLoader = new OnlineImageLoader();

    public interface AdLoadListener {

        void onSuccess(String response)
                throws Exception;

        void onFailure(Request request, Exception exception);
    }

    public PhotoAdManager() {

        httpClient = new OkHttpClient();

        handler = new Handler();

        // the timeouts are set on new builders only; the shared client is not rebuilt
        httpClient
                .newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS);

        httpClient
                .newBuilder()
                .readTimeout(10L, TimeUnit.SECONDS);

        httpClient
                .newBuilder()
                .writeTimeout(10L, TimeUnit.SECONDS);
    }

    /**
     * Rebuilds the path that downloadImage writes when given the ad id as destpath: for id "42"
     * and icon URL "x/img/icon.png", it reads cacheDir/.adcache/42_icon.png. Returns null when the
     * id or icon URL is null, or when decodeFile returns null because the file is absent or
     * unreadable.
     */
    public Bitmap loadCachedBitmap(Context context, AdInfo ai) {
        if ((ai.getAdId() == null) || (ai.getIconUrl() == null)) {
            return null;
        }
        String httpurl = ai.getIconUrl();

        // split drops trailing empty strings, so "a/b/" gives "b"; a string of only slashes gives
        // an empty array, and the whole string is kept.
        String[] parts = httpurl.split("/");
        if ((parts != null) && (parts.length > 0)) {
            httpurl = parts[(parts.length - 1)];
        }

        String localpath = context.getCacheDir() +
                "/.adcache" + "/" + ai.getAdId() + "_" + httpurl;


        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(localpath);
        } catch (OutOfMemoryError e) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(localpath, opt);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    public static PhotoAdManager getInstance() {
        if (instance == null) {
            instance = new PhotoAdManager();
        }
        return instance;
    }

    /**
     * destpath is a file-name prefix, not a path: the file becomes .adcache/destpath_lastSegment.
     * A null or empty URL returns without calling the listener, as does any exception thrown
     * before the loader takes over.
     */
    public void downloadImage(final Context context, String httpurl, String destpath, final ImageDownloadListener downloadListener) {
        try {
            if ((httpurl == null) || (httpurl.isEmpty())) {
                return;
            }
            File destFileDir = new File(context.getCacheDir() + "/.adcache");
            if (!destFileDir.exists()) {
                destFileDir.mkdirs();
            }
            String fileName = httpurl;
            String[] parts = httpurl.split("/");
            if ((parts != null) && (parts.length > 0)) {
                fileName = parts[(parts.length - 1)];
            }

            this.onlineImageLoader.downloadImage(context, httpurl, destFileDir.getAbsolutePath() + "/" + destpath + "_" + fileName, new OnlineImageLoader.OnDownloadListener() {

                @Override
                public void onDownloadFailure(Exception exception) {
                    Log.i("下载ddao地址", "w=" + exception.getMessage());
                    if (downloadListener != null) {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onDownloadSuccess(String path) {
                    Log.i("下载ddao地址", "s=" + path);
                    if (downloadListener != null) {
                        downloadListener.onSuccess();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static shortcut that sends the form through the singleton's client.
     */
    public static void post(String url, Map<String, String> params) {
        getInstance().postRequest(url, params);
    }

    /**
     * Reports whether the active network is available, false when there is no active network, and
     * true when the lookup itself throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService("connectivity");
            if (connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception ex) {
            return true;
        }
        return false;
    }

    /**
     * nextInt(5) yields 0 to 4 with equal chance, so each mirror receives about a fifth of the
     * requests.
     */
    public String pickAdInfoUrl() {
        List<String> m = new ArrayList<String>();
        m.add(AD_INFO_URL);
        m.add(AD_INFO_URL_2);
        m.add(AD_INFO_URL_3);
        m.add(AD_INFO_URL_4);
        m.add(AD_INFO_URL_5);

        Random ra = new Random(); //加随机数
        int index = ra.nextInt(m.size());

        if (index >= m.size()) {
            index = 0;
        }
        return m.get(index);
    }

    /**
     * Appends the values unescaped: "a.b", 1 and "x" give the promote URL followed by
     * "?package_name=a.b&Channel=x&statue=1", and an '&' or space inside an argument passes
     * through as is.
     */
    public String buildAdUrl(String packageName, int statue, String channel) {
        return pickAdPromoteUrl() + "?package_name=" + packageName + "&Channel=" + channel + "&statue=" + statue;
    }

    public String getCollectAdInfoUrl() {
        return LOAD_AD_INFO_URL;
    }

    /**
     * Counts become decimal strings; a null packageName, adid or adStyle stays null in the map,
     * and postRequest later sends it as an empty value.
     */
    public Map<String, String> buildAdStatsParams(String packageName, String adid, int adRequest, int adShow, int adClick, String adStyle) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("package_name", packageName);
        params.put("adId", adid);
        params.put("request", String.valueOf(adRequest));
        params.put("impression", String.valueOf(adShow));
        params.put("click", String.valueOf(adClick));
        params.put("adStyle", adStyle);

        return params;
    }

    public final String pickAdPromoteUrl() {
        List<String> m = new ArrayList<String>();
        m.add(NEW_AD_PROMOTE_URL);
        m.add(NEW_AD_PROMOTE_URL_2);
        m.add(NEW_AD_PROMOTE_URL_3);
        m.add(NEW_AD_PROMOTE_URL_4);
        m.add(NEW_AD_PROMOTE_URL_5);
        Random r = new Random();
        int index = r.nextInt(m.size());
        if (index >= m.size()) {
            index = 0;
        }
        return m.get(index);
    }

    /**
     * A null map posts an empty form, and null values are sent as empty strings; a null key throws
     * NullPointerException before anything is sent.
     */
    public final void postRequest(final String url, Map<String, String> valuePairs) {

        Map<String, String> m = valuePairs;
        if (m == null) {
            m = new HashMap<String, String>();
        }

        FormBody.Builder builder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : m
                .entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue() != null ? entry.getValue() : "";

            builder.add(key, value);
        }


        FormBody body = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = httpClient.newCall(request);
        // enqueue returns at once and OkHttp runs the call on its own threads. Failures are
        // ignored; on a response, only the status message is logged and the body is closed, which
        // releases the connection.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("ttt", "response=" + response.message());
                response.body().close();
            }
        });
    }

}
