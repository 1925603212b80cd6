/*
 * Scroll listener for the more list. As soon as the list leaves the idle state it hides the soft
 * keyboard from the currently focused view; onScroll position updates are ignored.
 */
package com.melnetro.android.features.subscribe.search;

import android.widget.AbsListView;

import com.melnetro.android.utils.CommonUtils;

class MoreWmListScrollListener implements AbsListView.OnScrollListener {
    final MoreWmListSearchActivity activity;

    MoreWmListScrollListener(MoreWmListSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            CommonUtils.hideSoftInput(activity, activity.getCurrentFocus());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
