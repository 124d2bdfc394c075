package com.lorsano.myemtel.executor.executer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requestors and other blocking work on worker threads, never on the caller's thread.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    private final ExecutorService executorService;

    private BackgroundExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool reuses idle threads and otherwise makes a new one with no upper bound, so
        // each parallel request may get its own thread.
        executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are named background-1, background-2 and so on.
                Thread thread = new Thread(runnable, "background-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Synchronized, so two first callers cannot create two pools.
     */
    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    /**
     * Queues the runnable on a worker thread and returns at once.
     */
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
