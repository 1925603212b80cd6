/*
 * Passes taps that the SafeClickListener base lets through onValidClick on to the owning
 * BookCoverView's onProgressClicked.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class BookCoverClickListener extends SafeClickListener {

    final BookCoverView bookCoverView;

    BookCoverClickListener(BookCoverView bookCoverView) {
        this.bookCoverView = bookCoverView;
    }

    @Override
    public void onValidClick(View v) {
        bookCoverView.onProgressClicked();
    }
}
