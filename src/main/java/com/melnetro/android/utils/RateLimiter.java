package com.melnetro.android.utils;

import android.os.SystemClock;

/**
 * A simple rate limiter that uses system's clock to determine whether enough time has passed since
 * the last event to allow the next one.
 */
public class RateLimiter {

    private final long interval;

    private long lastTime;

    /**
     * @param interval the interval in milliseconds
     */
    public RateLimiter(long interval) {
        this.interval = interval;
    }

    /**
     * Returns {@code true} if we are out of interval and wants to accept next event.
     */
    public boolean tryAcquire() {
        // Uptime does not follow wall-clock changes. It is read before taking the lock.
        long now = SystemClock.uptimeMillis();
        synchronized (this) {
            // The gap must be strictly longer than interval. With interval 500 and the last accept
            // at 1000, 1500 is rejected and 1501 is accepted.
            if (now - lastTime <= interval) return false;
            lastTime = now;
            return true;
        }
    }

}
