package com.melnetro.android.ui.reddot;

/**
 * Called on the main handler with the node and its hasNew value at the time of delivery.
 */
public interface RedDotObserver {
    void onChanged(RedDotNode node, boolean triggerByNewData);
}
