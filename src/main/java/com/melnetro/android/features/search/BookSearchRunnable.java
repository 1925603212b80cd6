/*
 * Deferred task posted by BookSearchActivity.onCreate. It opens the activity's search overlay
 * through show(keyword, false), which leaves the box text unchanged.
 */
package com.melnetro.android.features.search;

class BookSearchRunnable implements Runnable {

    final BookSearchActivity activity;
    final String keyword;

    BookSearchRunnable(BookSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        activity.searchLayout.show(keyword, false);
    }
}
