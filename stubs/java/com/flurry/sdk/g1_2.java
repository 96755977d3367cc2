/*
 * Stand-in for the analytics SDK's remote config manager (minified name). Its config server is an
 * analytics service that isn't reached from here: a fetch ends failed, without retry, and no
 * config has values, so callers go on with empty segments.
 */
package com.flurry.sdk;

import android.os.Handler;

import app.consent.FetchCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class g1_2 {
    private static g1_2 instance;

    /** The fetcher: C() fetches every registered config. */
    public final Fetcher a = new Fetcher();
    private final List<FetchCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized g1_2 a() {
        if (instance == null) instance = new g1_2();
        return instance;
    }

    /** Registers a callback for the config's fetches; the handler is unused here. */
    public void c(FetchCallback callback, h1_2 config, Handler handler) {
        callbacks.add(callback);
    }

    /** Activates the last fetched values of the config. */
    public void d(h1_2 config) {
    }

    /** The active values of the config: none, as nothing is ever fetched. */
    public Map<String, String> e(h1_2 config) {
        return new HashMap<>();
    }

    public final class Fetcher {
        public void C() {
            for (FetchCallback callback : callbacks) callback.onFetchFailed(false);
        }
    }
}
