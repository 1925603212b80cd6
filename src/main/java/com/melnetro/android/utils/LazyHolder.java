/*
 * Builds its value once through the subclass's create on the first getOrCreate call and reuses it
 * until clear is called; a volatile field checked again under the lock stops concurrent first
 * calls from creating it twice.
 */
package com.melnetro.android.utils;

/**
 * 延迟加载的持有对象
 */
public abstract class LazyHolder<T> {
    private volatile T value;

    public final T getOrCreate(Object... params) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    // params are used only on this creating call; if create returns null, the next
                    // call tries again.
                    value = create(params);
                }
            }
        }
        return value;
    }

    protected abstract T create(Object... params);

    public final T peek() {
        return value;
    }

    public final void clear() {
        if (value != null) {
            synchronized (this) {
                value = null;
            }
        }
    }
}
