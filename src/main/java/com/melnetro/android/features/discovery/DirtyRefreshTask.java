/*
 * Runnable posted to the main handler that empties the feed's data controller and then reloads the
 * feed from local storage.
 */
package com.melnetro.android.features.discovery;

class DirtyRefreshTask implements Runnable {
    final FeedInfoState feedInfo;

    DirtyRefreshTask(FeedInfoState myFragment) {
        feedInfo = myFragment;
    }

    @Override
    public void run() {
        feedInfo.mDataController.clear();
        feedInfo.doLoadLocal();
    }
}
