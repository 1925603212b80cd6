/*
 * Runs on a worker thread as the fetch step of the pull-up chain. It requests the next page for
 * the activity's current keyword, using the wm id of the last loaded entry as the cursor.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.subscribe.search.data.SearchRequest;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadMoreTask extends Task {
    final MoreWmListSearchActivity activity;

    LoadMoreTask(MoreWmListSearchActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager manager, Object args) {
        // The adapter must hold at least one entry, because the cursor comes from the item at
        // index getCount() - 1.
        return SearchRequest.searchNextPage(
                activity.keyword, activity.adapter.getItemAt(activity.adapter.getCount() - 1).getWmId()).getResult();
    }
}
