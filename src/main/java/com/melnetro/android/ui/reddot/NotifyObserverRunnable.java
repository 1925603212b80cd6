package com.melnetro.android.ui.reddot;

/**
 * Gives one observer the node's current hasNew; addObserver posts it so a newly added observer
 * sees existing new content.
 */
class NotifyObserverRunnable implements Runnable {
    final BaseRedDotNode node;
    final RedDotObserver observer;

    NotifyObserverRunnable(BaseRedDotNode node, RedDotObserver observer) {
        this.node = node;
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.onChanged(node, node.hasNew);
    }
}
