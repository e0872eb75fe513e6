/*
 * Queues asynchronous calls and starts them on a shared thread pool within the caps below. enqueue
 * adds a call to readyAsyncCalls, and promoteAndExecute moves calls into runningAsyncCalls. Each
 * finished(AsyncCall) frees a slot and runs promotion again, so a finished async call must be
 * reported to let waiting ones start. Synchronous calls go through executed and
 * finished(CMBHttpCall), and they never count against the caps.
 */
package com.meldenix.ccd.library.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs asynchronous calls on a thread pool: at most 64 at once and 5 per host. The others wait in
 * a queue, in order. Synchronous calls are only recorded while they run.
 */
public class CMBDispatcher {
    private static final int MAX_REQUESTS = 64;
    private static final int MAX_REQUESTS_PER_HOST = 5;

    private ExecutorService executorService;
    private final Deque<CMBHttpCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    private final Deque<CMBHttpCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    private final Deque<CMBHttpCall> runningSyncCalls = new ArrayDeque<>();

    public CMBDispatcher() {
    }

    private synchronized ExecutorService executorService() {
        if (executorService == null) {
            // Core size 0, an unbounded maximum and a SynchronousQueue mean each execute takes an
            // idle thread or creates a new one, and threads idle for 60 seconds end. The 64 and 5
            // caps are kept by the deques, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), okhttp3.internal.Util.threadFactory("CMBHttp Dispatcher", false));
        }
        return executorService;
    }

    void enqueue(CMBHttpCall.AsyncCall call) {
        synchronized (this) {
            readyAsyncCalls.add(call);
        }
        promoteAndExecute();
    }

    /**
     * Moves waiting calls to the running list while the limits allow, then starts them.
     */
    private void promoteAndExecute() {
        List<CMBHttpCall.AsyncCall> executableCalls = new ArrayList<>();
        synchronized (this) {
            for (Iterator<CMBHttpCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
                CMBHttpCall.AsyncCall call = i.next();
                // Once the overall cap is reached no later call could start either, so the scan
                // stops.
                if (runningAsyncCalls.size() >= MAX_REQUESTS) break;
                // A call whose host is full is skipped but keeps its queue position. With 5
                // running for host a and the queue holding [a, b], b starts and a waits.
                if (runningCallsForHost(call) >= MAX_REQUESTS_PER_HOST) continue;
                i.remove();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
        }
        // Calls are handed to the pool after the lock is released, so the monitor is not held
        // during execute.
        for (CMBHttpCall.AsyncCall call : executableCalls) {
            executorService().execute(call);
        }
    }

    private int runningCallsForHost(CMBHttpCall.AsyncCall call) {
        int result = 0;
        for (CMBHttpCall.AsyncCall c : runningAsyncCalls) {
            // Counts running async calls whose host() equals this call's, so a call already in
            // runningAsyncCalls counts toward its own host.
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    synchronized void executed(CMBHttpCall call) {
        runningSyncCalls.add(call);
    }

    void finished(CMBHttpCall.AsyncCall call) {
        synchronized (this) {
            // Removal under the lock comes before promotion, so the freed slot is visible to the
            // next scan.
            runningAsyncCalls.remove(call);
        }
        promoteAndExecute();
    }

    /**
     * No promotion here, because sync calls take no slot.
     */
    synchronized void finished(CMBHttpCall call) {
        runningSyncCalls.remove(call);
    }

    public synchronized List<CMBHttpCall> queuedCalls() {
        List<CMBHttpCall> result = new ArrayList<>();
        // The returned lists are copies made under the lock and cannot be modified.
        for (CMBHttpCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized List<CMBHttpCall> runningCalls() {
        // Sync calls come first, then async ones in start order.
        List<CMBHttpCall> result = new ArrayList<>(runningSyncCalls);
        for (CMBHttpCall.AsyncCall asyncCall : runningAsyncCalls) {
            result.add(asyncCall.get());
        }
        return Collections.unmodifiableList(result);
    }
}
