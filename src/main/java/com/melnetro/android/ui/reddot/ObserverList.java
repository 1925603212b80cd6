package com.melnetro.android.ui.reddot;

import java.util.ArrayList;

/**
 * The observers of one red-dot node; each is registered at most once.
 */
class ObserverList {

    private final ArrayList<RedDotObserver> observers = new ArrayList<RedDotObserver>();

    void registerObserver(RedDotObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    void unregisterObserver(RedDotObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }

    boolean isEmpty() {
        synchronized (observers) {
            return observers.isEmpty();
        }
    }

    /**
     * Tells every observer, on a copy of the list, so an observer may unregister itself.
     */
    void notifyObservers(RedDotNode node, boolean hasNew) {
        ArrayList<RedDotObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<RedDotObserver>(observers);
        }
        for (RedDotObserver observer : copy) {
            observer.onChanged(node, hasNew);
        }
    }
}
