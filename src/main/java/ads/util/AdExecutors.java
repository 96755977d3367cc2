package ads.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The background thread on which ad config is read. */
public class AdExecutors {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
