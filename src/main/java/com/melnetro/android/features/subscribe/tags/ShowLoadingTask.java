/*
 * First step of the tag-loading chain: shows the loading view and hides any network error view
 * left from an earlier attempt, such as before a retry.
 */
package com.melnetro.android.features.subscribe.tags;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowLoadingTask extends Task {
    final SubTagActivity activity;

    ShowLoadingTask(SubTagActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager tm, Object arg) {
        activity.showLoadingView();
        activity.dismissNetErrorView();
        return null;
    }
}
