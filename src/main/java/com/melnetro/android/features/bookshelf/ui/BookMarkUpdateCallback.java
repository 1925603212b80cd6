/*
 * Forwards book-update results from BookMarkUpdateManager to the bookshelf layout. A result count
 * shows the snackbar message and stops refreshing; completion alone only stops the pull-refresh
 * spinner.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.features.bookshelf.bookmark.BookMarkUpdateManager;

class BookMarkUpdateCallback implements BookMarkUpdateManager.UpdateListener {
    final BookShelfLayout bookShelfLayout;

    BookMarkUpdateCallback(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onResult(int updateCount) {
        bookShelfLayout.onUpdateFinished(updateCount);
    }

    @Override
    public void onFinished() {
        bookShelfLayout.hideRefreshing();
    }
}
