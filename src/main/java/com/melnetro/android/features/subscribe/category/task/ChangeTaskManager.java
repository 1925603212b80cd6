/*
 * Runs category-change tasks on a shared static thread pool whose queue is ordered by
 * compareTasks, which ranks later-started tasks as smaller. submit wraps a category in a
 * ChangeWmCategoryTask and hands it to the executor. changePriority takes a category's
 * still-queued task out of the queue and submits a fresh one with a new start time. When the
 * running executor rejects a task, RejectedTaskHandler evicts the earliest-started queued task,
 * reports it as failed through its callback, and executes the rejected task again.
 */
package com.melnetro.android.features.subscribe.category.task;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.utils.Logger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChangeTaskManager {
    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * With 4 processors the pool keeps 5 core threads and grows to at most 9; threads beyond the
     * core count are only added when the queue refuses a task.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY = new TaskThreadFactory();
    /**
     * Built with a size of 5, matching the 5-slot array RejectedTaskHandler copies the queue into.
     */
    private static final BlockingQueue<Runnable> TASK_QUEUE = new BoundPriorityBlockingQueue<Runnable>(5, new PriorityComparator());


    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            1,
            TimeUnit.SECONDS,
            TASK_QUEUE,
            THREAD_FACTORY,
            new RejectedTaskHandler());

    /**
     * Never returns 0, and any pair that is not two ChangeWmCategoryTask objects gives -1.
     * Example: start times 100 and 200 give 1, so the earlier task ranks as larger and sorts last.
     */
    static int compareTasks(Object lhs, Object rhs) {
        // 开始时间较晚的任务视为较小
        if (lhs instanceof ChangeWmCategoryTask && rhs instanceof ChangeWmCategoryTask) {
            ChangeWmCategoryTask lhsCategoryTask = (ChangeWmCategoryTask) lhs;
            ChangeWmCategoryTask rhsCategoryTask = (ChangeWmCategoryTask) rhs;
            return lhsCategoryTask.getStartTime() < rhsCategoryTask.getStartTime() ? 1 : -1;
        }
        return -1;
    }

    /**
     * The task constructor registers itself as the category's pending action, which changePriority
     * relies on.
     */
    public static void submit(WmCategory category, ChangeWmCategoryTask.ResultCallback callback) {
        executor.execute(new ChangeWmCategoryTask(category, callback));
    }

    /**
     * Only a task still waiting in the queue can be removed; if it is already running or finished,
     * remove fails and nothing is resubmitted.
     */
    public static void changePriority(WmCategory category, ChangeWmCategoryTask.ResultCallback callback) {
        final Runnable pendingAction = category.getPendingAction();
        if (pendingAction != null) {
            // 先移除
            boolean isRemove = executor.getQueue().remove(pendingAction);
            if (DEBUG) Logger.debug("ChangeWmCategoryTM", "change task priority result" + category.getName() + "=result=" + isRemove);

            // 移除成功则重新提交以更新优先级
            if (isRemove) {
                ChangeTaskManager.submit(category, callback);
            }
        }
    }

    /**
     * cachedTasks is reused across rejections instead of allocating a new array each time.
     */
    static class RejectedTaskHandler implements RejectedExecutionHandler {
        private Runnable[] cachedTasks = new Runnable[5];

        public RejectedTaskHandler() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            if (DEBUG) {
                Logger.debug("ChangeWmCategoryTM", "rejected task====" + runnable);
            }

            // 如果未终止状态
            if (!threadPoolExecutor.isShutdown()) {
                // 将任务队列取出，根据拒绝处理策略删除其中的任务
                final BlockingQueue<Runnable> queue = threadPoolExecutor.getQueue();
                queue.toArray(cachedTasks);

                final Runnable dropTask = selectTaskToDrop(cachedTasks);
                final boolean isRemove = queue.remove(dropTask);
                if (DEBUG) Logger.debug("ChangeWmCategoryTM", "remove task result====" + isRemove);

                if (isRemove) {
                    discardTask(dropTask);
                }
                // Called after the eviction so the freed queue slot can take the rejected task;
                // when the executor is shut down, the task is dropped without any callback.
                threadPoolExecutor.execute(runnable);
            }
        }

        /**
         * The evicted task's callback still hears about it, with a null result and success false.
         */
        private void discardTask(Object task) {
            if (task instanceof ChangeWmCategoryTask) {
                ChangeWmCategoryTask changeTask = (ChangeWmCategoryTask) task;
                WmCategory dropCategory = changeTask.getCategoryInfo();
                changeTask.deliverResult(dropCategory, null, false);
                if (ChangeTaskManager.DEBUG && dropCategory != null) {
                    Logger.debug("ChangeWmCategoryTM", "discard categoryInfo========" + dropCategory.getId() + "::" + dropCategory.getName());
                }
            }
        }

        /**
         * After the ascending sort the last entry is the largest by compareTasks, that is, the
         * earliest-started task; null or empty input yields null.
         */
        private Runnable selectTaskToDrop(Runnable[] tasks) {
            Runnable dropTask = null;
            if (null != tasks && 0 != tasks.length) {
                Arrays.sort(tasks, new TaskArrayComparator(this)); // 升序排列

                dropTask = tasks[tasks.length - 1];
            }
            return dropTask;
        }
    }
}
