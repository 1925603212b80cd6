/*
 * Keeps pull-to-refresh off while the bookshelf snackbar is visible. When the snackbar hides, it
 * asks to re-enable pull-to-refresh, which setPullRefreshEnabled still refuses in edit mode or on
 * an empty shelf.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.utils.Logger;

class SnackbarVisibilityListener implements BookShelfSnackbar.VisibilityListener {
    final BookShelfLayout bookShelfLayout;

    SnackbarVisibilityListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (BookShelfLayout.DEBUG) {
            Logger.debug("BookShelfLayout", "showSnackbar(), show = " + visible);
        }

        bookShelfLayout.setPullRefreshEnabled(!visible);
    }
}
