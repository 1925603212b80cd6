/*
 * Gives parameter passing between Activities its own name for the same static map that
 * utils.cache.AppCache holds.
 */
package com.melnetro.android.utils;

/**
 * Activity间参数传递
 */
public final class ActivityParams {

    /**
     * The private constructor blocks instances; callers use only the nested class.
     */
    private ActivityParams() {
    }

    /**
     * 与utils.cache.AppCache是同一个存储
     */
    public static class AppCache extends com.melnetro.android.utils.cache.AppCache {
    }
}
