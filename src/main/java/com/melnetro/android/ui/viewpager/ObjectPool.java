/*
 * Keeps up to maxSize reusable objects in a list used as a stack, so put pushes and get pops the
 * most recently stored one, or returns null when nothing is left.
 */
package com.melnetro.android.ui.viewpager;

import java.util.ArrayList;

public class ObjectPool<T> {

    private ArrayList<T> items = new ArrayList<>();
    private final int maxSize;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void put(T t) {
        if (t != null) {
            // When the pool is full, the newest entry is dropped to make room; with maxSize 2 and
            // [a, b], put(c) leaves [a, c].
            if (items.size() >= maxSize) {
                items.remove(items.size() - 1);
            }
            items.add(t);
        }
    }

    public synchronized T get() {
        while (items.size() > 0) {
            final T t = items.remove(items.size() - 1);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public int size() {
        return items.size();
    }

}
