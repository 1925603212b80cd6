/*
 * Hides the keyboard as soon as the list starts moving and ignores per-frame scroll positions.
 */
package com.melnetro.android.features.search;

import android.widget.AbsListView;

class SearchLayoutScrollListener implements AbsListView.OnScrollListener {
    final SearchLayout searchLayout;

    SearchLayoutScrollListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle means the list is being dragged or flung, so the keyboard is
        // hidden. Returning to idle leaves the keyboard as it is.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) searchLayout.toggleKeyboard(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
