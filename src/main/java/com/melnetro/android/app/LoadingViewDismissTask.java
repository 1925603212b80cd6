/*
 * Dismisses the owner page's loading view when run, and does nothing if that view was never
 * created.
 */
package com.melnetro.android.app;

class LoadingViewDismissTask implements Runnable {
    final BaseActionBarState mOwner;

    LoadingViewDismissTask(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        if (mOwner.mLoadingView != null) {
            mOwner.mLoadingView.dismiss();
        }
    }
}
