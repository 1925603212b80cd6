/*
 * Adapts the shared feed data manager to keyword search. search stores the query, then queues a
 * worker-thread task that fetches results and a UI-thread task that turns them into a SearchResult
 * for the callback. fetchPage reads the stored query back for paged loading by id, so it returns
 * results for whatever query search last set. loadLatest does nothing, and refresh always posts an
 * error to its callback.
 */
package com.melnetro.android.features.subscribe.search.data;

import android.util.Pair;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.discovery.model.FeedDataManager;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;

import java.util.List;

public class SearchDataManager extends FeedDataManager {
    static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Written by search before its tasks are queued and read by fetchPage.
     */
    private String searchQuery;

    public SearchDataManager(TaskManager taskManager) {
        super(taskManager);
    }

    @Override
    protected Pair<List<FeedItem>, Boolean> fetchPage(String id, String timestamp) {
        // Uses the first-page request type with the caller's id; the timestamp argument is not
        // sent.
        ResultInfo<SearchData> response = SearchRequest.searchFirstPage(searchQuery, id);

        Pair<List<FeedItem>, Boolean> result = null;
        // No response, or one not marked dealt, makes this return null instead of a pair.
        if (response != null && response.isDealt()) {
            SearchData searchData = response.getResult();
            List<FeedItem> list = searchData.articles;
            result = new Pair<>(list, searchData.hasMore);
        }
        return result;
    }

    @Override
    protected String getManagerName() {
        return "Search";
    }

    @Override
    public void loadLatest(ResultCallback<IDataController.LoadResult> callback) {
    }

    @Override
    public void refresh(ResultCallback<IDataController.LoadResult> callback) {
        // Error is posted with null arguments and no request is made.
        CallbackPoster.postError(callback, null, null);
    }

    public void search(String queryStr, ResultCallback<IDataController.SearchResult> callback) {
        // Stored before the tasks run, so a later fetchPage pages through this same query.
        searchQuery = queryStr;
        // The result task expects the SearchData returned by the query task as its arg; a
        // different arg makes it post a warning.
        taskManager.addTask(new SearchQueryTask(this, Task.RunningStatus.WORK_THREAD, queryStr))
                .addTask(new SearchResultTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    final SearchData fetchSearchResult(String queryStr) {
        // Latest-search request type with lastId "0"; the parsed SearchData is returned without
        // checking the dealt flag.
        ResultInfo<SearchData> response = SearchRequest.searchLatest(queryStr);
        return response.getResult();
    }
}
