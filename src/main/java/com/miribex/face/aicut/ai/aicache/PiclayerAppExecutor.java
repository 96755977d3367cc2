/*
 * Provides two shared executors: a cached thread pool for background work, and an executor that
 * posts tasks to the main thread's Handler. The pool makes new threads on demand and reuses idle
 * ones, so many short file jobs do not queue behind one another.
 */
package com.miribex.face.aicut.ai.aicache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A background executor for file work, and one that runs on the main thread. */
public class PiclayerAppExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static class MainThreadExecutor implements Executor {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static MainThreadExecutor instance() {
            return INSTANCE;
        }

        @Override
        public void execute(Runnable command) {
            // Posts rather than runs, so the task always runs on a later pass of the main loop,
            // even when execute is called from the main thread.
            handler.post(command);
        }
    }
}
