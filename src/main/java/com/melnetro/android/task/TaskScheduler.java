package com.melnetro.android.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the named {@link TaskManager}s of one screen: one manager per name, so chains asked for
 * under the same name run one after another. The screen stops or quits them all when it ends.
 */
public class TaskScheduler {

    private final Map<String, TaskManager> mManagers = new HashMap<String, TaskManager>();

    public synchronized TaskManager getTaskManager(String name, boolean releaseWhenDone) {
        TaskManager manager = mManagers.get(name);
        if (manager == null) {
            manager = new TaskManager(name, releaseWhenDone);
            mManagers.put(name, manager);
        }
        return manager;
    }

    /** True while any manager has a step queued or running. */
    public synchronized boolean isTaskRunning() {
        for (TaskManager manager : mManagers.values()) {
            if (!manager.isFinished()) {
                return true;
            }
        }
        return false;
    }

    /** Cancels every manager's queued steps. */
    public synchronized void stopTasks() {
        for (TaskManager manager : new ArrayList<TaskManager>(mManagers.values())) {
            manager.cancel();
        }
    }

    /** Cancels everything, ends the worker threads and forgets the managers. */
    public synchronized void quit() {
        for (TaskManager manager : mManagers.values()) {
            manager.quit();
        }
        mManagers.clear();
    }
}
