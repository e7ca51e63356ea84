// Stand-in for com.aliyun.common.utils.ThreadUtils from the Aliyun SDK (not served by any registry):
// runs work on a shared pool of background threads.
package com.aliyun.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "aliyun-sub");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnSubThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
