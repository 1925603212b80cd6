/*
 * Handles pull gestures on the bookshelf grid. A pull-down calls checkBookUpdate(true), which
 * starts the update while the spinner is already shown, then records a click statistic. Pull-up
 * does nothing, since pull loading is disabled in the layout.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.HeaderGridView;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;

class BookShelfRefreshListener implements PullRefreshListener.OnRefreshListener<HeaderGridView> {
    final BookShelfLayout bookShelfLayout;

    BookShelfRefreshListener(BookShelfLayout bookShelfLayout) {
        this.bookShelfLayout = bookShelfLayout;
    }

    @Override
    public void onPullDownToRefresh(PullRefreshListener<HeaderGridView> refreshListener) {
        bookShelfLayout.checkBookUpdate(true);

        Statistics.trackClick("378", "3016");
    }

    @Override
    public void onPullUpToRefresh(PullRefreshListener<HeaderGridView> refreshListener) {

    }
}
