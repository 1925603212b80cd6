/*
 * Worker-thread step of the wm detail loadLatest chain. It returns the FeedResult from
 * fetchWmDetail, or null, for WmDetailApplyTask to apply.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class WmDetailFetchTask extends Task {

    final WmDetailDataManager dataManager;

    WmDetailFetchTask(WmDetailDataManager dataManager, RunningStatus status) {
        super(status);

        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        return dataManager.fetchWmDetail();
    }
}
