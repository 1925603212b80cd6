package com.melnetro.android.ui.reddot;

/**
 * Tells every observer of a node its hasNew value, read when the runnable runs on the main
 * handler.
 */
class NotifyChangedRunnable implements Runnable {
    final BaseRedDotNode node;

    NotifyChangedRunnable(BaseRedDotNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        node.observers.notifyObservers(node, node.hasNew);
    }
}
