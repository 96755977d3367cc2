/*
 * Stores server JSON replies in a DiskLruCache under the MD5 hex of the URL, with one value per
 * entry and a 10 MB limit. Freshness is kept separately in SharedPreferences as a write time and a
 * max age per URL: setNetApiMaxAge writes them, and isExpires and isMaxSet read them.
 * getJsonFromNet runs an OkHttp call and, on a non-empty reply, stores it and then passes it to
 * the callback. If the cache cannot be opened it stays null, and every read and write becomes a
 * no-op.
 */
package com.miribex.face.aicut.effect.material;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.miribex.face.aicut.activity.FileConfig;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Disk cache of a server's JSON reply, keyed by URL; how long a reply stays fresh is kept per URL
 * in the preferences, as in sggl's ArtNetJsonCache2.
 */
public class NetJsonCache {
    private static final String SP_NET_API_MAX_AGE = "net_api_max_age";
    /**
     * Passed to DiskLruCache as the app version; opening with a different value makes DiskLruCache
     * discard the entries stored under the old one.
     */
    private static final int VERSION = 201710;
    private DiskLruCache cache;
    private CacheCallback cacheCallback;

    public interface CacheCallback {
        void dataError();

        void jsonDown(String json);
    }

    public NetJsonCache(Context context, String name) {
        try {
            String folder = FileConfig.getJsonCacheFolder(context, name);
            File dir = folder != null ? new File(folder) : new File(context.getCacheDir(), name);
            cache = DiskLruCache.open(dir, VERSION, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCacheCallback(CacheCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    /**
     * A lowercase 32-character hex digest fits DiskLruCache's key rules, which raw URLs do not. A
     * null url hashes as the string "null".
     */
    private static String key(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(Math.abs(String.valueOf(url).hashCode()));
        }
    }

    public String get(String url) {
        if (cache == null) return null;
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key(url));
            return snapshot == null ? null : snapshot.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when no max age is set for the URL, or it has run out. */
    public boolean isExpires(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        long now = sp.getLong(url + "_now", -1);
        long maxAge = sp.getLong(url + "_max_age", -1);
        // Example: written at now = 1000 with maxAge 500 ms, the entry is still fresh at 1400 and
        // expired from 1500 on. A URL with no max age stored is always expired.
        return maxAge == -1 || now + maxAge <= System.currentTimeMillis();
    }

    public boolean isMaxSet(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE);
        return sp.getLong(url + "_max_age", -1) != -1;
    }

    /** The reply for url stays fresh for maxAge ms from now. */
    public static void setNetApiMaxAge(Context context, String url, long maxAge) {
        // commit writes synchronously, so a following isExpires call already sees the new values.
        context.getSharedPreferences(SP_NET_API_MAX_AGE, Context.MODE_PRIVATE).edit()
                .putLong(url + "_now", System.currentTimeMillis())
                .putLong(url + "_max_age", maxAge)
                .commit();
    }

    /**
     * Runs the call; a non-empty reply is stored (mode 0: put, 1: update of the stored entry) and
     * handed to jsonDown, anything else ends in dataError.
     */
    public void getJsonFromNet(Call call, final String url, final int mode) {
        // The callbacks run on OkHttp's background thread, so jsonDown and dataError are not on
        // the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cacheCallback != null) cacheCallback.dataError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status, a missing body and an empty body all count as failure.
                String res = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (TextUtils.isEmpty(res)) {
                    if (cacheCallback != null) cacheCallback.dataError();
                    return;
                }
                // Any mode other than 0 or 1 skips the cache but still hands the reply to
                // jsonDown.
                if (mode == 0) {
                    put(url, res);
                } else if (mode == 1) {
                    update(url, res);
                }
                if (cacheCallback != null) cacheCallback.jsonDown(res);
            }
        });
    }

    public void put(String url, String json) {
        if (cache == null) return;
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same key is open; the resulting
            // exception on set is caught below, and nothing is written.
            editor = cache.edit(key(url));
            editor.set(0, json);
            editor.commit();
            cache.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (editor != null) {
                // Drops a partly written entry so that a failed write leaves the old value
                // readable.
                editor.abortUnlessCommitted();
            }
        }
    }

    public void update(String url, String json) {
        if (cache == null) return;
        try {
            // Writes only when an entry already exists; a URL never put stays uncached. The
            // snapshot is closed first to release its streams before the edit.
            DiskLruCache.Snapshot snapshot = cache.get(key(url));
            if (snapshot != null) {
                snapshot.close();
                put(url, json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
