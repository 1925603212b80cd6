/*
 * Passes the bookshelf menu's visibility to BookshelfFragment.updateMoreIcon, so the action bar
 * icon switches while the menu is open.
 */
package com.melnetro.android.features.home;

import com.melnetro.android.features.bookshelf.ui.BookShelfMenu;

class BookshelfMenuVisibilityListener implements BookShelfMenu.MenuVisibilityListener {
    final BookshelfFragment fragment;

    BookshelfMenuVisibilityListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        fragment.updateMoreIcon(visible);
    }
}
