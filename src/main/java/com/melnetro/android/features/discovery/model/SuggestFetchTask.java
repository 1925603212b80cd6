/*
 * Worker-thread step of the recommended-feed loadLatest chain. It calls fetchFeeds with the cursor
 * captured at construction and returns the list, or null, for SuggestApplyTask.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SuggestFetchTask extends Task {

    final SuggestFeedDataManager dataManager;

    final String cursorId;

    final String cursorTime;

    SuggestFetchTask(SuggestFeedDataManager dataManager, RunningStatus status, String cursorId, String cursorTime) {
        super(status);

        this.dataManager = dataManager;
        this.cursorId = cursorId;
        this.cursorTime = cursorTime;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        return dataManager.fetchFeeds(cursorId, cursorTime);
    }
}
