package mediascan;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker thread the scans run on; results come back on the main thread. */
public class ScanTaskService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService worker;

    public static synchronized void start() {
        if (worker == null || worker.isShutdown()) worker = Executors.newSingleThreadExecutor();
    }

    public static synchronized void stop() {
        if (worker != null) worker.shutdownNow();
        worker = null;
    }

    /** Runs scan on the worker (started if needed), then done with its result on the main thread. */
    static synchronized <T> void run(java.util.concurrent.Callable<T> scan, java.util.function.Consumer<T> done) {
        start();
        worker.execute(() -> {
            try {
                T result = scan.call();
                MAIN.post(() -> done.accept(result));
            } catch (Exception e) {
                MAIN.post(() -> done.accept(null));
            }
        });
    }
}
