package com.melnetro.android.features.subscribe.category.task;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Priority queue that refuses new elements once it holds capacity of them, so a thread pool using
 * it adds threads up to its maximum and then rejects.
 */
class BoundPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {

    private final int capacity;

    BoundPriorityBlockingQueue(int capacity, Comparator<? super E> comparator) {
        super(capacity, comparator);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(E e) {
        if (size() >= capacity) {
            return false;
        }
        return super.offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public int remainingCapacity() {
        return Math.max(capacity - size(), 0);
    }
}
