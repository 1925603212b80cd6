package com.melnetro.android.ui.reddot;

/**
 * The contract every red-dot tree node offers: key lookup, new and read state, observers, events,
 * and whether changes reach the parent.
 */
public interface RedDotNode {

    void addObserver(RedDotObserver observer);

    void removeObserver(RedDotObserver observer);

    void clearObservers();

    void onEvent(RedDotEvent event);

    String getKey();

    boolean hasNew();

    boolean hasRead();

    void markRead();

    void setForceRead(boolean forceRead);

    boolean isNoPropagate();

    RedDotNode findNode(String key);
}
