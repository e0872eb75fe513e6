/*
 * Provides one lazily created shared thread pool: a single core thread, up to CPU count + 1
 * threads, a bounded queue of 64 tasks, and a rejection handler that only logs. Extra threads
 * beyond the core are created only once the queue is full, and they stop as soon as they are idle.
 */
package com.meldenix.ccd.ergate;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ErgatePoolExecutor extends ThreadPoolExecutor {
    /**
     * If no Runtime is available this is 0, so the maximum pool size becomes 1; with 8 processors
     * the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime() == null ? 0 : Runtime.getRuntime().availableProcessors();
    private static final int INIT_THREAD_COUNT = 1;
    private static final int MAX_THREAD_COUNT = CPU_COUNT + 1;
    /**
     * A keep-alive of 0 s means threads above the single core thread end as soon as they have no
     * task.
     */
    private static final long SURPLUS_THREAD_LIFE = 0L;
    private static volatile ErgatePoolExecutor instance;

    /**
     * Uses double-checked locking on the volatile field, so only one pool is ever created even
     * when threads race on the first call.
     */
    public static ErgatePoolExecutor getInstance() {
        if (instance == null) {
            synchronized (ErgatePoolExecutor.class) {
                if (instance == null) {
                    instance = new ErgatePoolExecutor(INIT_THREAD_COUNT, MAX_THREAD_COUNT, SURPLUS_THREAD_LIFE, TimeUnit.SECONDS, new ArrayBlockingQueue<>(64), Executors.defaultThreadFactory());
                }
            }
        }
        return instance;
    }

    private ErgatePoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // Called when the queue holds 64 tasks and all threads are busy; the task is dropped, and
        // the only sign of it is a debug log.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                ErgateLog.d("Task rejected, too many task!");
            }
        });
    }
}
