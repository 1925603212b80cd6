/*
 * Runs search tasks on one static thread pool sized from the processor count, with room for a
 * single waiting task. Once the pool and the queue are both full, the oldest waiting task is
 * dropped for the newest.
 */
package com.melnetro.android.features.search;

import com.melnetro.android.DebugSwitch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchTaskManager {

    static final boolean DEBUG = DebugSwitch.DEBUG;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    // 核心线程池大小
    private static final int corePoolSize = cpuCount + 1;
    // 最大线程池大小
    private static final int maxPoolSize = cpuCount * 2 + 1;


    // 任务队列
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(1);
    // Thread factory
    private static final ThreadFactory threadFactory = new SearchThreadFactory();

    /**
     * With 4 processors, tasks 1 to 5 each start a core thread and task 6 waits. Tasks 7 to 10
     * start extra threads up to 9, and task 11 pushes out the waiting task. Threads above the core
     * count exit after one idle second.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize,
            maxPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory, new SearchRejectionPolicy());


    /**
     * Each call wraps the request and callback in a new SearchTask; nothing here cancels a task
     * that is already running.
     */
    public static void execute(SearchSource.SearchRequest request, SearchTask.SearchCallback callback) {
        THREAD_POOL_EXECUTOR.execute(new SearchTask(request, callback));
    }

}
