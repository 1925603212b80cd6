/*
 * Positive-button handler of the delete confirmation dialog. It starts deletion of every currently
 * selected bookmark in the layout, then records a click statistic.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.DialogInterface;

import com.melnetro.android.core.a.b.statistics.Statistics;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookShelfLayout bookShelfLayout;

    DeleteConfirmListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bookShelfLayout.deleteSelectedBookMarks();
        Statistics.trackClick("378", "3011");
    }
}
