/*
 * Queued by ListSmoothScroller through list.post, so the smooth scroll that aligns the position
 * with the list's top edge (offset 0) starts on a later pass of the view's queue.
 */
package com.melnetro.android.ui;

import android.widget.AbsListView;

class DeferredScrollRunnable implements Runnable {
    final ListSmoothScroller scroller;
    final AbsListView view;
    final int position;

    DeferredScrollRunnable(ListSmoothScroller scroller, AbsListView view, int position) {
        this.scroller = scroller;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        view.smoothScrollToPositionFromTop(position, 0);
    }
}
