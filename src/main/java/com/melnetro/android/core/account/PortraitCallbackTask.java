/*
 * Last UI-thread step of the portrait chain: it hands the bitmap returned by PortraitDownloadTask
 * to the callback, and only when both are non-null, so a skipped or unchanged download produces no
 * second callback.
 */
package com.melnetro.android.core.account;

import android.graphics.Bitmap;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PortraitCallbackTask extends Task {
    final PortraitManager manager;
    final PortraitManager.PortraitCallback callback;

    PortraitCallbackTask(PortraitManager manager, RunningStatus runningStatus, PortraitManager.PortraitCallback callback) {
        super(runningStatus);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        Bitmap bmp = (Bitmap) param;
        if (callback != null && bmp != null) {
            callback.onPortraitLoaded(bmp);
        }
        return null;
    }
}
