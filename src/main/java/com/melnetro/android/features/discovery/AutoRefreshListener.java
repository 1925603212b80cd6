/*
 * Triggers a feed auto-refresh once a programmatic scroll stops: onStart does nothing, and onStop
 * calls the owning FeedInfoState's autoRefresh.
 */
package com.melnetro.android.features.discovery;

import com.melnetro.android.ui.recyclerview.ScrollStateListener;

class AutoRefreshListener implements ScrollStateListener {
    final FeedInfoState feedInfo;

    AutoRefreshListener(FeedInfoState myFragment) {
        feedInfo = myFragment;
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {
        feedInfo.autoRefresh();
    }
}
