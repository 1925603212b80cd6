/*
 * Final step of the scan chain. It takes the size produced by CacheSizeTask as a long and posts it
 * to the callback.
 */
package com.melnetro.android.utils;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;

final class ScanCacheTask extends Task {
    final ResultCallback callback;

    ScanCacheTask(RunningStatus runningStatus, ResultCallback callback) {
        super(runningStatus);
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager tm, Object lastResult) {
        // NOTE: 此处必然被传入非空值
        long cacheSize = 0;
        // A null previous result posts 0, and any value that is not a Long fails at the cast.
        if (lastResult != null) {
            cacheSize = (Long) lastResult;
        }
        CallbackPoster.postInfo(callback, null, Long.valueOf(cacheSize));

        // Passed on unchanged for any later step.
        return lastResult;
    }
}
