/*
 * Worker-thread step of the subscribe refresh chain. It returns the cached subscribe items so
 * SubscribeApplyCacheTask can apply them on the UI thread.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SubscribeLoadCacheTask extends Task {

    final SubscribeFeedDataManager dataManager;

    SubscribeLoadCacheTask(SubscribeFeedDataManager dataManager, RunningStatus status) {
        super(status);

        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        return dataManager.loadCachedFeeds();
    }
}
