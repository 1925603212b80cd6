/*
 * Runs on the UI thread as the second step of the pull-up chain queued in
 * MoreWmListSearchActivity.onPullUpToRefresh. A SearchData argument is passed to showResult with
 * resetList false, so the new page is appended to the list.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.subscribe.search.data.SearchData;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ApplyResultTask extends Task {
    final MoreWmListSearchActivity activity;

    ApplyResultTask(MoreWmListSearchActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager manager, Object args) {
        if (args instanceof SearchData) {
            activity.showResult((SearchData) args, false);
        } else {
            // Any other argument, including null, reaches showResult as null, and showResult then
            // shows the network-error view instead of touching the list.
            activity.showResult(null, false);
        }
        return null;
    }
}
