/*
 * Posted by ExtendRecyclerView when a scroll request arrives during layout; it only calls the
 * listener's onStop, so the listener hears a stop even though no scroll was started.
 */
package com.melnetro.android.ui.recyclerview;

class ScrollStopRunnable implements Runnable {
    final ExtendRecyclerView recyclerView;
    final ScrollStateListener listener;

    ScrollStopRunnable(ExtendRecyclerView recyclerView, ScrollStateListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStop();
    }
}
