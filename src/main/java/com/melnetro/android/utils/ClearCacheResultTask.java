/*
 * Final step of the clear-cache chain. It reports TRUE to the callback whatever the clearing step
 * produced, and passes the previous result along unchanged.
 */
package com.melnetro.android.utils;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;

final class ClearCacheResultTask extends Task {
    final ResultCallback callback;

    ClearCacheResultTask(RunningStatus runningStatus, ResultCallback callback) {
        super(runningStatus);
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager tm, Object lastResult) {
        CallbackPoster.postInfo(callback, null, Boolean.TRUE);

        return lastResult;
    }
}
