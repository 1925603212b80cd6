/*
 * Hides the detail activity's bottom bar when run. It holds no state beyond the activity
 * reference.
 */
package com.melnetro.android.features.bookdetail;

class RefreshBookRunnable implements Runnable {
    final BookDetailActivity activity;

    RefreshBookRunnable(BookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBottomBarVisible(false);
    }
}
