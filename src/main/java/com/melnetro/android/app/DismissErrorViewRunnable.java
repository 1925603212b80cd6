package com.melnetro.android.app;

/**
 * Hides the network error view only if it has been created.
 */
class DismissErrorViewRunnable implements Runnable {
    final BaseActionBarState mOwner;

    DismissErrorViewRunnable(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        if (mOwner.mNetworkErrorView != null) {
            mOwner.mNetworkErrorView.dismiss();
        }
    }
}
