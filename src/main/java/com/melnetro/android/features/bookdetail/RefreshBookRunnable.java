package com.melnetro.android.features.bookdetail;

/**
 * When run, hides the activity's bottom bar through the BookDetailActivity$3 host.
 */
class RefreshBookRunnable implements Runnable {
    final BookDetailActivity$3 host;

    RefreshBookRunnable(BookDetailActivity$3 host3) {
        super();
        this.host = host3;
    }

    @Override
    public void run() {
        host.activity.setBottomBarVisible(false);
    }
}
