package com.miribex.face.sggl.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import com.jakewharton.disklrucache.DiskLruCache;
import com.miribex.face.aicut.utils.AIRsaUtils;

import org.json.JSONObject;

/**
 * 网络Json的缓存
 *
 */

public class ArtNetJsonCache2 {
    private DiskLruCache cache;
    private static final String SP_NET_API_MAX_AGE = "net_api_max_age";

    private static final int VERSION = 201710;
    private static final int VALUE_COUNT = 1;
    CacheCallback cacheCallback;


    public void close() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCacheCallback(CacheCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    public interface CacheCallback {

        void jsonDown(String res);

        void dataError();

    }

    public ArtNetJsonCache2(Context context) {
        try {
            String cacheDir = context.getFilesDir().getAbsolutePath() + "/.norratec/";
            File dir = new File(cacheDir + context.getPackageName() + "/json/");
            cache = DiskLruCache.open(dir, VERSION, VALUE_COUNT, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        if (cache != null) {
            try {
                cache.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public String key(String text) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(text.hashCode());
        }
        return cacheKey;
    }

    public String get(String url) {

        if (cache == null) {
            return null;
        }
        try {

            DiskLruCache.Snapshot snapshot = cache.get(key(url));
            if (snapshot != null) {

                DiskLruCache.Editor editor = snapshot.edit();
                snapshot.close();
                String json = editor.getString(0);
                editor.commit();

                cache.flush();

                return json;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    public boolean isExpires(Context context, String url) {

        SharedPreferences sp = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        long now = sp.getLong(url + "_now", -1);
        long max_age = sp.getLong(url + "_max_age", -1);
        if (max_age == -1) {
            return true;
        } else {
            if (now + max_age > System.currentTimeMillis())
                return false;
            else
                return true;
        }

    }

    public boolean isMaxSet(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        long max_age = sp.getLong(url + "_max_age", -1);
        return max_age != -1;
    }

    public void setNetApiMaxAge(Context context, String url, long maxage) {
        SharedPreferences sp = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(url + "_now", System.currentTimeMillis());
        editor.putLong(url + "_max_age", maxage);
        editor.commit();
    }

    public void getJsonFromNet(final String url, JSONObject fields, final int method) {
        try {
            String dataEnc = AIRsaUtils.encrypt(fields.toString(), "" + "" + "" + "" + "" + "" + "");
            Map<String, String> params = new HashMap<>();
            params.put("data", dataEnc);
            Log.i("hhh", "start Response：");

            ArtOkHttpUtils.postAsync(url, params, new ArtOkHttpUtils.ResponseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    if (cacheCallback != null) {
                        cacheCallback.dataError();
                    }

                }

                @Override
                public void onResponse(String res) {
                    if (TextUtils.isEmpty(res)) {
                        if (cacheCallback != null) {
                            cacheCallback.dataError();
                        }
                        return;
                    }

                    if (method == 0) {
                        put(url, res);
                    } else if (method == 1) {
                        update(url, res);
                    }
                    if (cacheCallback != null) {
                        cacheCallback.jsonDown(res);
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String url, String json) {
        if (cache == null) {
            return;
        }
        try {

            DiskLruCache.Editor editor = cache.edit(key(url));
            editor.set(0, json);
            editor.commit();
            cache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void remove(String url) {
        if (cache == null) {
            return;
        }
        try {
            cache.remove(key(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update(String url, String json) {
        if (cache == null) {
            return;
        }
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key(url));
            if (snapshot != null) {
                DiskLruCache.Editor editor = snapshot.edit();
                snapshot.close();
                editor.set(0, json);
                editor.commit();
                cache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
