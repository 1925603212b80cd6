/*
 * Result handler for loadMore. It clears the in-flight flag first, so pull-up can start again even
 * if the fragment is gone. It forwards to onLoadMoreFinish only while the fragment is not
 * destroyed.
 */
package com.melnetro.android.features.discovery.view;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;

class LoadMoreCallback implements ResultCallback<IDataController.LoadResult> {

    final BaseFeedState feedState;
    LoadMoreCallback(BaseFeedState feedState) {
        this.feedState = feedState;
    }
    @Override
    public void onResult(int resultCode, String message,
                                 IDataController.LoadResult loadResult) {
        feedState.mLoadingMore.set(false);
        if (!feedState.isDestroyed()) {
            feedState.onLoadMoreFinish(resultCode, message, loadResult);
        }
    }
}
