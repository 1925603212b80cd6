package com.melnetro.android.features.bookdetail;

/**
 * Hides the detail activity's bottom bar when run, the same action RefreshBookRunnable takes.
 */
class ReloadDetailRunnable implements Runnable {
    final BookDetailActivity activity;

    ReloadDetailRunnable(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBottomBarVisible(false);
    }
}
