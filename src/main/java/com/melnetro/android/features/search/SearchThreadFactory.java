/*
 * Names each pool thread "QueryTask #n", with n counting up from 1 over the factory's life, logs
 * the name in debug builds, and builds the thread through a shared helper.
 */
package com.melnetro.android.features.search;

import android.util.Log;

import com.melnetro.android.utils.CommonUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SearchThreadFactory implements ThreadFactory {
    /**
     * The counter is atomic because submissions from different threads can create pool threads at
     * the same time.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        String threadName = "QueryTask #" + threadCounter.getAndIncrement();
        if (SearchTaskManager.DEBUG) Log.d("SearchTaskManager", "new thread: " + threadName);
        return CommonUtils.newNamedThread(r, threadName);
    }
}
