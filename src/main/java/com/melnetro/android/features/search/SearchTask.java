/*
 * Runs one search request by calling the request's own source, then posts the results, with the
 * request, through the application's main handler to the callback.
 */
package com.melnetro.android.features.search;

import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;

import java.util.List;

public class SearchTask implements Runnable {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    SearchSource.SearchRequest request;
    SearchCallback callback;

    public SearchTask(SearchSource.SearchRequest request, SearchCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (DEBUG) Log.i("SearchTask", "request: " + request + " on thread: "
                + Thread.currentThread().getName());
        // The search runs on the calling thread, which is a pool thread when SearchTaskManager
        // starts it. The result list is handed over as it is.
        List<SearchSource.SearchSuggestion> result = request.source.search(request);
        MelneTroApplication.getMainHandler().post(new SearchResultDelivery(this, result));
    }

    @Override
    public String toString() {
        return "request: " + request + super.toString();
    }

    /**
     * Receives the request along with its results, so the receiver can match them to what it asked
     * for.
     */
    public interface SearchCallback {
        void onSearchResult(SearchSource.SearchRequest request, List<SearchSource.SearchSuggestion> result);
    }
}
