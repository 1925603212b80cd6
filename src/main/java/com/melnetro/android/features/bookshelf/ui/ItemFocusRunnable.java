/*
 * Posted by openBookMark to run 500 ms after a book opens. It moves touch focus to the grid and
 * selects the first position, clears the book's update flag, and rebinds the tapped view in
 * non-edit state. The rebind happens only if that view still shows the same book, since grid views
 * can be reused for another item during the delay.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;

import com.melnetro.android.features.bookshelf.model.BookMarkInfo;

class ItemFocusRunnable implements Runnable {
    final BookShelfLayout bookShelfLayout;
    final BookMarkInfo bookMark;
    final View itemView;

    ItemFocusRunnable(BookShelfLayout bookShelfLayout, BookMarkInfo bookMark, View itemView) {
        this.bookShelfLayout = bookShelfLayout;

        this.bookMark = bookMark;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        bookShelfLayout.gridView.requestFocusFromTouch();
        bookShelfLayout.gridView.setSelection(0);

        bookMark.setHasUpdate(false);

        if (itemView instanceof BookMarkItemView) {
            BookMarkItemView item = (BookMarkItemView) itemView;
            BookMarkInfo mark = item.getBookMarkInfo();

            if (mark != null && mark.isSameBook(bookMark)) {
                item.bind(bookMark, false);
            }
        }
    }
}
