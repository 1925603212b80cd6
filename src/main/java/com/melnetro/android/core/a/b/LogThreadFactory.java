/*
 * Creates the named threads for LogSender's upload executor. An atomic counter numbers them from
 * 1, so names stay distinct even if threads are requested concurrently.
 */
package com.melnetro.android.core.a.b;

import android.util.Log;

import com.melnetro.android.utils.CommonUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class LogThreadFactory implements ThreadFactory {

    final LogSender sender;
    private final AtomicInteger threadCounter;

    LogThreadFactory(LogSender sender) {
        this.sender = sender;
        threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        final String threadName = "WaTask-Conn #" + threadCounter.getAndIncrement();
        if (LogSender.DEBUG) Log.d("Statistics.Sender", "New thread: " + threadName);
        return CommonUtils.newNamedThread(r, threadName);
    }
}
