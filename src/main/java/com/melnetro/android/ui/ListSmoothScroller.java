package com.melnetro.android.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 使用该类来完成对 {@link android.widget.ListView} 的更好的滚动体验
 */
public final class ListSmoothScroller {
    private final AbsListView listView;
    /**
     * One listener is reused for every request, so a new request overwrites the previous target.
     */
    private ScrollStateListener scrollStateListener = new ScrollStateListener();

    public ListSmoothScroller(AbsListView listView) {
        this.listView = listView;
    }

    public void smoothScrollToPosition(int position) {
        AbsListView list = this.listView;
        // The child is null when the target position is not on screen.
        View child = findChildAtPosition(this.listView, position);

        // Attempt to align the top of the target view with the top of the list.
        // Only do that if there is enough data to scroll further down.
        if (child == null || child.getTop() != 0 && (child.getTop() <= 0 || list.canScrollVertically(1))) {
            // Smooth scroll to the position, then snap to it once scrolling stops.
            scrollStateListener.setTargetPosition(position);
            // The listener goes in before the scroll is posted, so the idle state at the end of
            // this scroll triggers the snap.
            list.setOnScrollListener(scrollStateListener);
            list.post(new DeferredScrollRunnable(this, list, position));
        }
    }

    private static View findChildAtPosition(AdapterView listView, int position) {
        View child = null;
        if (listView != null) {
            // Children are indexed from the first visible item. For example, position 12 with
            // first visible 10 is child 2; anything off screen gives null.
            int firstItemPosition = position - listView.getFirstVisiblePosition();
            if (firstItemPosition >= 0 && firstItemPosition < listView.getChildCount()) {
                child = listView.getChildAt(firstItemPosition);
            }
        }
        return child;
    }

    static class ScrollStateListener implements AbsListView.OnScrollListener {
        int targetPosition = 0;

        private ScrollStateListener() {
        }

        public void setTargetPosition(int target) {
            targetPosition = target;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Unregistering first means the snap runs once, and later scrolls do not snap
                // again.
                view.setOnScrollListener(null);
                // Snap to the target position once scrolling is idle.
                view.post(new DeferredSelectRunnable(this, view));
            }
        }
    }
}
