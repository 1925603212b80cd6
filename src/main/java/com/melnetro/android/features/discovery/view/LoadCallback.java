/*
 * Handles the result of doLoadLocal's refresh. Unless the result code is 3, it ends the loading
 * state when items exist and resets the footer from hasMore. It then schedules RefreshRunnable 300
 * ms later, which calls autoRefresh to fetch the latest data.
 */
package com.melnetro.android.features.discovery.view;

import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CommonUtils;

class LoadCallback implements ResultCallback<IDataController.LoadResult>{

    final BaseFeedState feedState;
    
    LoadCallback(BaseFeedState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onResult(int resultCode, String message, IDataController.LoadResult loadResult) {
        // 3: cancelled
        if (resultCode != 3) {
            // With an empty list, the loading view stays up; autoRefresh then loads directly, and
            // onRefreshFinish ends loading.
            if (!feedState.mDataController.isEmpty()) {
                feedState.updateUI(BaseFeedState.UI_STATE.STATE_STOP_LOADING);
            }
            feedState.updateLoadMoreState(false);

            CommonUtils.runOnUiThreadDelayed(new RefreshRunnable(this), 300L);
        }
    }
    
    
}
