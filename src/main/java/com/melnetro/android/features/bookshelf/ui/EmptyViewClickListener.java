/*
 * Button handler of the empty-shelf view that asks the bookshelf listener to add a book; with no
 * listener set, the tap does nothing.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final BookShelfLayout bookShelfLayout;

    EmptyViewClickListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onClick(View v) {
        if (bookShelfLayout.listener != null) {
            bookShelfLayout.listener.onAddBookRequested();
        }
    }
}
