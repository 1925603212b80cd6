/*
 * Runs as the background writer thread that LogSender starts. It waits on the sender's shared
 * pendingLogs list and moves every queued record out while holding that list's lock. It then
 * writes the records through writeLogs after the lock is released. Records from a pass that threw
 * are kept in a local list and placed ahead of the next batch. After a pass finishes without
 * error, an upload is triggered if any record newly taken in that pass returned true from
 * isReportable.
 */
package com.melnetro.android.core.a.b;

import android.util.Log;

import com.melnetro.android.core.a.b.model.StatRecord;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：日志分发器。
 */
class LogDispatcher implements Runnable {

    final LogSender sender;

    LogDispatcher(LogSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        List<StatRecord> pendingLogInfos = new LinkedList<>();
        List<StatRecord> fixedPendingLogInfos = new LinkedList<>();
        //noinspection InfiniteLoopStatement
        while (true) {
            try {
                // The 100 ms pause lets several addLog calls pile up into one batch. An interrupt
                // only ends the pause early.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                if (LogSender.DEBUG) Log.w("Statistics.Sender", "", e);
            }
            boolean uploadable;
            synchronized (sender.pendingLogs) {
                if (sender.pendingLogs.isEmpty()) {
                    try {
                        // addLog calls notifyAll on this same list, so the thread sleeps here
                        // until a record arrives. The continue then re-checks the list from the
                        // top rather than assuming it now has records.
                        sender.pendingLogs.wait();
                    } catch (InterruptedException e) {
                        if (LogSender.DEBUG) Log.w("Statistics.Sender", "", e);
                    }
                    if (LogSender.DEBUG) Log.i("Statistics.Sender", "Wake up " + Thread.currentThread() + "!");
                    continue;
                } else {
                    uploadable = false;
                    for (StatRecord item : sender.pendingLogs) {
                        uploadable |= item.isReportable();
                    }
                }
                pendingLogInfos.clear();
                // Records left over from a failed pass go first, so they stay ahead of newer
                // records.
                pendingLogInfos.addAll(fixedPendingLogInfos);
                fixedPendingLogInfos.clear();
                pendingLogInfos.addAll(sender.pendingLogs);
                sender.pendingLogs.clear();
            }

            if (LogSender.DEBUG)
                Log.i("Statistics.Sender", "Ready LogInfos count: " + pendingLogInfos.size());
            try {
                while (!pendingLogInfos.isEmpty()) {
                    // writeLogs removes each record it writes and stops at the 40 KB file limit.
                    // Looping lets the next call put the remaining records into the file it picks.
                    sender.writeLogs(pendingLogInfos);
                }
            } catch (Exception e) {
                if (LogSender.DEBUG) Log.w("Statistics.Sender", e);
                // Whatever is still in the list was not written. It is kept for the next pass, and
                // no upload is triggered for this pass.
                fixedPendingLogInfos.addAll(pendingLogInfos);
                continue;
            }
            if (uploadable) {
                sender.triggerUpload();
            }
        }
    }
}
