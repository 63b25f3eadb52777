package com.belrifen.petdrinking.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs UDP tasks. Some wait long (a blocking receive), so each new task gets a
 * new thread until maxPoolSize threads exist; only then do tasks wait in the queue.
 */
public class ThreadPoolUtil {
    private final ThreadPoolExecutor mExecutor;

    /**
     * Threads are started up to maxPoolSize (at least corePoolSize); idle ones end after 60 s.
     */
    public ThreadPoolUtil(int corePoolSize, int maxPoolSize) {
        int size = Math.max(corePoolSize, maxPoolSize);
        // With core == max the executor starts a thread per task before it queues anything.
        mExecutor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Tasks handed in after shutDownNow are dropped.
     */
    public void execute(Runnable runnable) {
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(runnable);
        }
    }

    /**
     * Drops queued tasks and interrupts running ones.
     */
    public void shutDownNow() {
        mExecutor.shutdownNow();
    }
}
