package com.melnetro.android.app;

/**
 * Creates the state's empty view on first use and shows it.
 */
class ShowEmptyViewRunnable implements Runnable {
    final BaseActionBarState mOwner;

    ShowEmptyViewRunnable(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        mOwner.createEmptyViewIfNeed();
        // Null after the state was destroyed.
        if (mOwner.mEmptyView != null) {
            mOwner.mEmptyView.show();
        }
    }
}
