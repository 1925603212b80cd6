/*
 * First UI-thread step of the load chain: replaces any network error view with the loading view
 * and passes its input on unchanged.
 */
package com.melnetro.android.features.subscribe.category;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PreLoadTask extends Task {

    final WmCategoryActivity activity;

    PreLoadTask(WmCategoryActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        activity.dismissNetErrorView();
        activity.showLoadingView();
        return obj;
    }

}
