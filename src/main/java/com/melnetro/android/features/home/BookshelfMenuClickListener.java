/*
 * Forwards the bookshelf menu's item id to BookshelfFragment.onMenuAction, which decides what each
 * id does.
 */
package com.melnetro.android.features.home;

import com.melnetro.android.features.bookshelf.ui.BookShelfMenu;

class BookshelfMenuClickListener implements BookShelfMenu.MenuItemClickListener {
    final BookshelfFragment fragment;

    BookshelfMenuClickListener(BookshelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int id) {
        fragment.onMenuAction(id);
    }
}
