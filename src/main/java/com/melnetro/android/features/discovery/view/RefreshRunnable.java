/*
 * Delayed task posted by LoadCallback; it calls autoRefresh on that callback's feed.
 */
package com.melnetro.android.features.discovery.view;

class RefreshRunnable implements Runnable {
    final LoadCallback host;
    RefreshRunnable(LoadCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.feedState.autoRefresh();
    }
}
