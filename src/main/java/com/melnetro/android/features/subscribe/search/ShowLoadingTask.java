/*
 * Runs on the UI thread and is queued ahead of the keyword fetch. It shows the loading view,
 * clears any earlier network error and scrolls the list back to the top.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowLoadingTask extends Task {
    final MoreWmListSearchActivity activity;

    ShowLoadingTask(MoreWmListSearchActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager manager, Object args) {
        activity.showLoadingView();
        activity.dismissNetErrorView();
        activity.mListView.smoothScrollToPosition(0);
        return null;
    }
}
