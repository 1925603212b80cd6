/*
 * Forwards each download state change from the download observer interface to
 * BookDetailActivity.onDownloadChanged, passing the book id and state unchanged. No filtering by
 * book happens here.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookdownload.DownloadObserver;

class DownloadEventListener implements DownloadObserver {
    final BookDetailActivity activity;

    DownloadEventListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStateChanged(String bookId, BookDownloadStateInfo state) {
        activity.onDownloadChanged(bookId, state);
    }
}
