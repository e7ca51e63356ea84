/*
 * Runs background tasks on one shared, unbounded thread pool.
 */
package com.garvinix.cn.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * A cached pool makes threads on demand and reuses idle ones. Daemon threads do not keep the
     * process's JVM alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "util-sub-thread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task on the shared background executor.
     */
    public static void runOnSubThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
