/*
 * Carries a finished search's results, together with the original request, back to the task's
 * callback; SearchTask posts it through the application's main handler.
 */
package com.melnetro.android.features.search;

import java.util.List;

class SearchResultDelivery implements Runnable {
    final SearchTask task;
    final List results;

    SearchResultDelivery(SearchTask task, List<SearchSource.SearchSuggestion> results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.callback.onSearchResult(task.request, results);
    }
}
