/*
 * Last step of the tag-loading chain: hides the loading view, then shows the network error view
 * when ids are null or no tags came back, and otherwise has the activity display the tags.
 */
package com.melnetro.android.features.subscribe.tags;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowTagsTask extends Task {
    final SubTagActivity activity;

    ShowTagsTask(SubTagActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager tm, Object arg) {
        activity.dismissLoadingView();
        if (activity.selectedIds == null || activity.tags == null || activity.tags.isEmpty()) {
            activity.showNetErrorView();
        } else {
            activity.showTags();
        }
        return null;
    }
}
