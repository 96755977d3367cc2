package com.miribex.face.sggl.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import com.miribex.face.aicut.ai.aicache.PiclayerAppExecutor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import util.PreferenceUtils;

/**
 * 异步加载数据
 *
 */
public class ArtAsyncSourceLoader {

    private static ArtAsyncSourceLoader instance;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    private String image_cache_key_perfix = "cache_";
    private String PrefsName = "AsyncImageLoader";

    //缓存地址
    private String cachePath;

    public ArtAsyncSourceLoader() {
    }

    public static String cachDir() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmp/");
        if (!file.exists())
            file.mkdir();
        return file.getAbsolutePath();
    }

    public synchronized static ArtAsyncSourceLoader getInstance() {

        if (instance == null) {
            instance = new ArtAsyncSourceLoader();
        }

        return instance;
    }

    /**
     * SourceCallback接口用来实现加载完图片后对图片的处理，这需要在调用时实现。
     */
    public interface SourceCallback {

        void down();

        void downloadProgress(final int progress, final int size);

        void imageLoaded(Bitmap thumb);

        void imageLoadedError(Exception e);
    }

    public static class SimpleCallback implements SourceCallback {

        @Override
        public void down() {

        }

        @Override
        public void downloadProgress(int progress, int size) {

        }

        @Override
        public void imageLoaded(Bitmap thumb) {

        }

        @Override
        public void imageLoadedError(Exception e) {

        }
    }

    public interface NetCallback {

        void done(String data);

        void fail(Exception e);
    }

    /**
     * 异步请求
     *
     * @param url
     */
    public void asyncNetRequest(String url, final NetCallback responseListener) {

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        responseListener.fail(e);

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseString = response.body().string();
                PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        responseListener.done(responseString);
                    }
                });
            }
        });
    }

    public long getFileSize(String url) throws IOException, Exception {
        URL urlObject = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urlObject.openConnection();
        urlConnection.setConnectTimeout(5000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.setRequestProperty("Referer", url);
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.connect();
        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return urlConnection.getContentLength();
        } else {
            return 0;
        }
    }

    /**
     * @param context
     * @param imageUrl
     * @param imageCallback
     */
    public Bitmap loadImageBitamp(final Context context, final String imageUrl, final ArtAsyncSourceLoader.SimpleCallback imageCallback) {

        final String key = image_cache_key_perfix + imageUrl;
        String path = PreferenceUtils.getString(context, PrefsName, key);
        if (path == null || !new File(path).exists()) {

            executorService.submit(new Runnable() {
                public void run() {

                    final String name = UUID.randomUUID().toString();
                    final String file_name = (TextUtils.isEmpty(cachePath) ? cachDir() + File.separator : cachePath) + name;

                    try {
                        saveToDiskFromUrl(imageUrl, file_name, imageCallback);

                        PreferenceUtils.putString(context, PrefsName, key, file_name);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != imageCallback) {
                                    Bitmap ddd = BitmapFactory.decodeFile(file_name);
                                    imageCallback.imageLoaded(ddd);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        if (imageCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageCallback.imageLoadedError(e);
                                }
                            });
                        }
                    }
                }

                ;
            });

            return null;
        } else {
            return BitmapFactory.decodeFile(path);
        }
    }


    /**
     * 通过图片URL获取loading 的 小图片
     *
     * @param url
     * @return
     */
    public Bitmap loadImageFromUrl(String url) {
        try {
            URL m = new URL(url);
            InputStream i = m.openStream();
            try {
                return BitmapFactory.decodeStream(i);
            } finally {
                i.close();
            }
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * @param context
     * @param assetsName
     * @param file
     * @param downLoadCallback
     * @throws Exception
     */
    public void saveToDiskFromAssets(final Context context, String assetsName, String file, SimpleCallback downLoadCallback) throws Exception {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }

            is = context.getAssets().open(assetsName);
            final int size = is.available();
            int currentLen = 0;

            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            while (true) {
                len = is.read(buffer);

                if (len == -1) {
                    break;
                }
                fos.write(buffer, 0, len);

                currentLen += len;

                final int finalCurrentLen1 = currentLen;
                final SimpleCallback downloadCallback = downLoadCallback;
                PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback != null) {
                            downloadCallback.downloadProgress(finalCurrentLen1, size);
                        }
                    }
                });
            }
            final SimpleCallback downloadCallback = downLoadCallback;
            PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    if (downloadCallback != null) {
                        downloadCallback.down();
                    }
                }
            });
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            CloseUtils.closeIOQuietly(is, fos);
        }

    }

    public void saveToDiskFromUrl(String url, final String fileName, SimpleCallback downloadCallback) throws Exception {

        url = url.replace(" ", "%20");

        URL httpUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Encoding", "identity");


        conn.setDoInput(true);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                final int size = conn.getContentLength();
                is = conn.getInputStream();

                fos = new FileOutputStream(fileName);
                byte[] buffer = new byte[4096];
                int len = 0;
                int currentLen = 0;
                while (true) {
                    len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }

                    fos.write(buffer, 0, len);

                    currentLen += len;

                    final int finalCurrentLen1 = currentLen;
                    final SimpleCallback downloadCallback1 = downloadCallback;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback1 != null) {
                                downloadCallback1.downloadProgress(finalCurrentLen1, size);
                            }
                        }
                    });
                }
                final SimpleCallback downloadCallback2 = downloadCallback;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback2 != null) {
                            downloadCallback2.down();
                        }
                    }
                });
                is.close();
                fos.close();
            } else {
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            CloseUtils.closeIOQuietly(is, fos);
            conn.disconnect();
        }

    }

    public void setCacheDir(String filePath) {

        if (!filePath.endsWith("/")) {
            return;
        }

        cachePath = filePath;

        File outDir = new File(cachePath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

    }

    /**
     * @param context
     * @param imageUrl
     * @param imageCallback
     * @param inSampleSize    缩略比例（如2，则图片宽，高均缩略为原来的一半，即图片大小为原来的四分之一）
     */
    public Bitmap loadImageBitamp(final Context context, final String imageUrl, final ArtAsyncSourceLoader.SimpleCallback imageCallback, final int inSampleSize) {

        final String key = image_cache_key_perfix + imageUrl;
        String path = PreferenceUtils.getString(context, PrefsName, key);
        if (path == null || !new File(path).exists()) {

            executorService.submit(new Runnable() {
                public void run() {

                    final String name = UUID.randomUUID().toString();
                    final String file_name = (TextUtils.isEmpty(cachePath) ? cachDir() + File.separator : cachePath) + name;

                    try {
                        saveToDiskFromUrl(imageUrl, file_name, imageCallback);

                        PreferenceUtils.putString(context, PrefsName, key, file_name);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != imageCallback) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = inSampleSize;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    Bitmap ddd = BitmapFactory.decodeFile(file_name, options);
                                    imageCallback.imageLoaded(ddd);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        if (imageCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageCallback.imageLoadedError(e);
                                }
                            });
                        }
                    }
                }

                ;
            });

            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeFile(path, options);
        }
    }

}
