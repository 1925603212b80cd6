/*
 * Click handler for the feed's load-more footer. After a failed load-more, a click restarts
 * loading with no delay; at any other time a click does nothing.
 */
package com.melnetro.android.features.discovery.view;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class FooterClickListener extends SafeClickListener{
    
    final BaseFeedState feedState;
    
    FooterClickListener(BaseFeedState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onValidClick(View v) {
        // The error flag is set by BaseFeedState.updateLoadMoreState(true).
        if (feedState.mPullToRefreshRecyclerView.isLoadMoreError()) {
            feedState.mPullToRefreshRecyclerView.startLoadMore(0L);
        }
    }
}
