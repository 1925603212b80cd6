/*
 * Runs on a worker thread as the fetch step of MoreWmListSearchActivity.search. It requests the
 * first page for the keyword captured at construction, using "0" as the paging cursor, and returns
 * getResult's value.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.subscribe.search.data.SearchRequest;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class KeywordSearchTask extends Task {
    final MoreWmListSearchActivity activity;
    final String keyword;

    KeywordSearchTask(MoreWmListSearchActivity activity, RunningStatus runningStatus, String keyword) {
        super(runningStatus);
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public Object onExecute(TaskManager manager, Object args) {
        return SearchRequest.searchNextPage(keyword, "0").getResult();
    }
}
