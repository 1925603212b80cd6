/*
 * Posted once scrolling goes idle; it reads targetPosition when it runs, not when it is created,
 * and jumps the list straight to that item so the scroll settles on it.
 */
package com.melnetro.android.ui;

import android.widget.AbsListView;

class DeferredSelectRunnable implements Runnable {
    final ListSmoothScroller.ScrollStateListener scrollListener;
    final AbsListView view;

    DeferredSelectRunnable(ListSmoothScroller.ScrollStateListener scrollListener, AbsListView view) {
        this.scrollListener = scrollListener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setSelection(scrollListener.targetPosition);
    }
}
