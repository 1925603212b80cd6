/*
 * Worker-side step of tag loading: fetches the server's selected tag ids into the activity and,
 * only when that is non-null, loads the matching tags into the activity's tag list.
 */
package com.melnetro.android.features.subscribe.tags;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadTagsTask extends Task {
    final SubTagActivity activity;

    LoadTagsTask(SubTagActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager tm, Object arg) {
        activity.selectedIds = activity.uploader.fetchServerTags();
        if (activity.selectedIds != null) {
            // When ids are null, tags keeps its earlier value; ShowTagsTask checks both fields.
            activity.tags = activity.repository.getTags(activity.selectedIds);
        }
        return null;
    }
}
