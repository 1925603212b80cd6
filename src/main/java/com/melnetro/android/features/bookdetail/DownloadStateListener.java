/*
 * On refresh, adds the activity's current book to the bookshelf when the bottom bar's bookmark
 * button is not enabled. When that button is enabled, refresh does nothing.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.features.bookdownload.Refreshable;

class DownloadStateListener implements Refreshable {
    final BookDetailActivity activity;

    DownloadStateListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        if (!activity.buttonState.bookmarkEnabled) {
            activity.addToBookshelf(activity.bookInfo);
        }
    }
}
