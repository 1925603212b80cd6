/*
 * Runs on the UI thread as the last step of MoreWmListSearchActivity.search. A SearchData argument
 * replaces the list (resetList true); any other argument, including null, is passed as null, so
 * showResult shows the network-error view.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.subscribe.search.data.SearchData;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SearchResultTask extends Task {
    final MoreWmListSearchActivity activity;

    SearchResultTask(MoreWmListSearchActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager manager, Object args) {
        if (args instanceof SearchData) {
            activity.showResult((SearchData) args, true);
        } else {
            activity.showResult(null, false);
        }
        return null;
    }
}
