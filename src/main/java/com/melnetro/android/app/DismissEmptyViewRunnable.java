package com.melnetro.android.app;

/**
 * Hides the empty view only if it has been created.
 */
class DismissEmptyViewRunnable implements Runnable {
    final BaseActionBarState mOwner;

    DismissEmptyViewRunnable(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        if (mOwner.mEmptyView != null) {
            mOwner.mEmptyView.dismiss();
        }
    }
}
