/*
 * Posted by ExtendRecyclerView after an instant scrollToPosition; when the message loop runs it,
 * it reports the scroll as finished by calling the listener's onStop.
 */
package com.melnetro.android.ui.recyclerview;

class ScrollStopDelayRunnable implements Runnable{
    final ExtendRecyclerView recyclerView;
    final ScrollStateListener listener;
    ScrollStopDelayRunnable(ExtendRecyclerView recyclerView, ScrollStateListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStop();
    }
}
