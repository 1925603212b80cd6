/*
 * Keeps tasks in a queue until setStarted(true), then posts them in the order they were added to a
 * main-thread Handler. Once started, addTask posts each task immediately. The started flag and two
 * parallel lists share the class lock, and posting happens outside that lock. After
 * setStarted(false), new tasks are queued again, and TaskInitializer can replace the Handler and
 * empty the queue.
 */
package com.melnetro.android.utils.task;

import android.os.Handler;
import android.os.Looper;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务队列: 未启动时加入的任务排队, setStarted(true)后依次在主线程执行
 */
public final class TaskScheduler {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private static final List<Runnable> pending = new ArrayList<Runnable>();
    /**
     * Parallel to pending: names.get(i) labels pending.get(i), so both lists must be added to and
     * cleared together.
     */
    private static final List<String> names = new ArrayList<String>();
    private static boolean started = false;
    private static Handler handler;

    private TaskScheduler() {
    }

    static synchronized void setHandler(Handler h) {
        handler = h;
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            // Fallback used when init was never called, so tasks are still posted to the main
            // thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void addTask(Runnable task, String name) {
        if (task == null) {
            return;
        }
        synchronized (TaskScheduler.class) {
            // The check and the enqueue happen under one lock, so a task cannot slip in between
            // setStarted copying the queue and clearing it.
            if (!started) {
                pending.add(task);
                names.add(name);
                return;
            }
        }
        // Posting happens outside the lock. Even when called on the main thread, the task runs
        // later rather than inline.
        run(task, name);
    }

    public static void setStarted(boolean isStarted) {
        List<Runnable> tasks;
        List<String> taskNames;
        synchronized (TaskScheduler.class) {
            started = isStarted;
            // Setting false, or setting true with an empty queue, only updates the flag.
            if (!isStarted || pending.isEmpty()) {
                return;
            }
            // Copies and clears under the lock, so tasks can be posted without holding it; e.g.
            // tasks A and B in the queue are posted as A, then B.
            tasks = new ArrayList<Runnable>(pending);
            taskNames = new ArrayList<String>(names);
            pending.clear();
            names.clear();
        }
        for (int i = 0; i < tasks.size(); i++) {
            run(tasks.get(i), taskNames.get(i));
        }
    }

    public static synchronized void clearTasks() {
        pending.clear();
        names.clear();
    }

    private static void run(Runnable task, String name) {
        if (DEBUG) {
            Logger.debug("TaskScheduler", "run task: " + name);
        }
        // Tasks are posted rather than run here, so a long task delays later tasks and any other
        // work on the main thread.
        handler().post(task);
    }
}
