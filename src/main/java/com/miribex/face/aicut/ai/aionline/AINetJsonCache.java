package com.miribex.face.aicut.ai.aionline;

import android.content.Context;

import com.miribex.face.aicut.effect.material.NetJsonCache;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The AI style list's JSON cache: NetJsonCache's design, fed by a form POST of the request data. */
public class AINetJsonCache extends NetJsonCache {
    public interface NetCacheCallback extends NetJsonCache.CacheCallback {
    }

    public AINetJsonCache(Context context) {
        super(context, "ai");
    }

    public void setNetCacheCallback(NetCacheCallback callback) {
        setCacheCallback(callback);
    }

    /** POSTs data=encryptedData to url; the reply is cached (mode 0 put, 1 update) and handed on. */
    public void getJsonFromNet(Context context, String url, String encryptedData, int mode) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(url)
                .post(new FormBody.Builder().add("data", encryptedData).build()).build();
        getJsonFromNet(client.newCall(request), url, mode);
    }
}
