/*
 * Connects a ResultCallback to FeedSearchResultState. It casts the result to SearchResult and
 * passes it to onLoadFinished only while the state is not destroyed, so replies that arrive after
 * teardown are dropped.
 */
package com.melnetro.android.features.subscribe.search;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;

class SearchResultCallback implements ResultCallback {
    final FeedSearchResultState feedState;

    SearchResultCallback(FeedSearchResultState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onResult(int resultCode, String errorMessage, Object result) {
        // A null result passes the cast unchanged; a result of any other type throws
        // ClassCastException here.
        deliverResult(resultCode, errorMessage, (IDataController.SearchResult) result);
    }

    public void deliverResult(int result, String error, IDataController.SearchResult data) {
        if (!feedState.isDestroyed()) {
            feedState.onLoadFinished(result, error, data);
        }
    }
}
