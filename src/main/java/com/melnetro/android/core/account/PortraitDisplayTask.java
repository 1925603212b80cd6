/*
 * UI-thread step that shows whatever portrait is in memory after the cache file was read, before
 * any download. The callback receives null when no cached portrait exists, and the chain's param
 * is passed on untouched.
 */
package com.melnetro.android.core.account;

import android.graphics.Bitmap;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PortraitDisplayTask extends Task {

    final PortraitManager manager;
    final PortraitManager.PortraitCallback callback;
    PortraitDisplayTask(PortraitManager manager, RunningStatus runningStatus, PortraitManager.PortraitCallback callback) {
        super(runningStatus);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        Bitmap portrait = manager.portrait;

        if (callback != null) {
            callback.onPortraitLoaded(portrait);
        }
        return param;
    }

}
