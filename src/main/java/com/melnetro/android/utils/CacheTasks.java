/*
 * Builds two-step task chains for cache handling. A work-thread task does the scan or the
 * deletion, then a UI-thread task posts the outcome to the caller's callback.
 */
package com.melnetro.android.utils;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;

/**
 * 缓存扫描与清理
 */
public class CacheTasks {
    public static void scanCache(ResultCallback<Long> callback) {
        // Each call builds a new chain, so repeated scans run independently of each other.
        final TaskManager scanCacheTask = new TaskManager("scan_cache");
        scanCacheTask.addTask(
                new CacheSizeTask(Task.RunningStatus.WORK_THREAD))
                .addTask(new ScanCacheTask(Task.RunningStatus.UI_THREAD, callback));
        scanCacheTask.execute();
    }

    /**
     * The callback always receives true, because ClearCacheResultTask ignores what the clearing
     * step returns.
     */
    public static void clearCache(ResultCallback<Boolean> callback) {
        final TaskManager clearCacheTask = new TaskManager("clear_cache");
        clearCacheTask.addTask(
                new ClearCacheTask(Task.RunningStatus.WORK_THREAD))
                .addTask(new ClearCacheResultTask(Task.RunningStatus.UI_THREAD, callback));
        clearCacheTask.execute();
    }


}
