/*
 * Final UI-thread step of the load chain: hides the loading view, reads its input as the Boolean
 * success flag from the worker step, and lets the activity choose the empty, list or error view.
 */
package com.melnetro.android.features.subscribe.category;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadResultTask extends Task {
    final WmCategoryActivity activity;

    LoadResultTask(WmCategoryActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        activity.dismissLoadingView();
        boolean success = (boolean) obj;
        activity.showCategories(success);
        return null;
    }
}
