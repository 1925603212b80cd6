/*
 * Creates the pool's worker threads, naming them "ChangeWmCategoryTask #1", "#2" and so on. An
 * atomic counter keeps the numbers unique when several threads are created concurrently.
 */
package com.melnetro.android.features.subscribe.category.task;

import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        final String name = "ChangeWmCategoryTask #" + threadCounter.getAndIncrement();
        if (ChangeTaskManager.DEBUG) Logger.debug("ChangeWmCategoryTM", "new thread: " + name);
        return CommonUtils.newNamedThread(runnable, name);
    }

}
