/*
 * Result handler for loadLatest. It clears mRefreshing before anything else so later pull-downs
 * are accepted. It forwards to onRefreshFinish only while the fragment is not destroyed.
 */
package com.melnetro.android.features.discovery.view;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;

class RefreshCallback implements ResultCallback<IDataController.LoadResult> {
    
    final BaseFeedState feedState;
    
    RefreshCallback(BaseFeedState feedState) {
        this.feedState = feedState;
    }


    @Override
    public void onResult(int resultCode, String message, IDataController.LoadResult loadResult) {
        feedState.mRefreshing.set(false);
        if (!feedState.isDestroyed()) {
            feedState.onRefreshFinish(resultCode, message, loadResult);
        }
    }
}
