/*
 * Runs a deferred search for queued text, but only if it is still the search layout's latest
 * pending job; a job that has been replaced just logs and stops.
 */
package com.melnetro.android.features.search;

import android.text.TextUtils;
import android.util.Log;

class QueryWork implements Runnable {
    final CharSequence query;
    final SearchLayout searchLayout;

    QueryWork(SearchLayout searchLayout, CharSequence s) {
        this.searchLayout = searchLayout;
        this.query = s;
    }

    @Override
    public void run() {
        // The identity check lets a newer job replace this one without removing it from any queue,
        // and clearing the field marks this job as consumed.
        if (this == searchLayout.searchRunnable) {
            searchLayout.searchRunnable = null;
            if (searchLayout.showSuggest || TextUtils.isEmpty(query)) {
                searchLayout.startQuery(query);
            }
        } else if (SearchLayout.DEBUG) Log.i("SearchLayout", "canceled query: " + this);
    }

    @Override
    public String toString() {
        return "query work: " + query + " " + super.toString();
    }
}
