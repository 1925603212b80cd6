package com.melnetro.android.app;

/**
 * Creates the network error view on first use and shows it.
 */
class ShowErrorViewRunnable implements Runnable {
    final BaseActionBarState mOwner;

    ShowErrorViewRunnable(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        mOwner.createErrorViewIfNeed();
        mOwner.mNetworkErrorView.show();
    }
}
