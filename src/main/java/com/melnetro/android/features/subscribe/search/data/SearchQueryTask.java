/*
 * Task that runs the latest-search request for its stored query through the manager and returns
 * the parsed SearchData as its result.
 */
package com.melnetro.android.features.subscribe.search.data;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SearchQueryTask extends Task {
    final SearchDataManager dataManager;
    final String query;

    SearchQueryTask(SearchDataManager manager, RunningStatus status, String query) {
        super(status);
        dataManager = manager;
        this.query = query;
    }

    @Override
    public Object onExecute(TaskManager tm, Object arg) {
        return dataManager.fetchSearchResult(query);
    }
}
