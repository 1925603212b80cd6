/*
 * Worker-thread step of the recommended-feed refresh chain. It returns the cached items so
 * SuggestApplyFeedsTask can apply them on the UI thread.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SuggestLoadCacheTask extends Task {

    final SuggestFeedDataManager dataManager;

    SuggestLoadCacheTask(SuggestFeedDataManager dataManager, RunningStatus status) {
        super(status);

        this.dataManager = dataManager;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        return dataManager.loadCachedFeeds();
    }
}
