/*
 * Runs one bookmark update check on the calling thread. It raises the manager's isUpdating flag,
 * asks the manager to fetch and store updates, and counts the summaries that report new chapters.
 * It then clears the flag and reports through the manager. A check that completes, even one that
 * finds nothing, goes to notifyResult; an exception goes to notifyFinished instead.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import com.melnetro.android.features.bookshelf.model.BookMarkSummary;
import com.melnetro.android.utils.Logger;

import java.util.Iterator;
import java.util.List;

class BookMarkCheckTask
implements Runnable {
    final BookMarkUpdateManager manager;
    final BookMarkUpdateManager.UpdateListener callback;
    final boolean postEvent;

    BookMarkCheckTask(BookMarkUpdateManager bookMarkUpdateManager, BookMarkUpdateManager.UpdateListener updateListener, boolean postEvent) {
        this.manager = bookMarkUpdateManager;
        this.callback = updateListener;
        this.postEvent = postEvent;
    }

    @Override
    public void run() {
        boolean success = false;
        this.manager.isUpdating.set(true);
        int updateCount = 0;
        try {
            List<BookMarkSummary> list = this.manager.updateBookMarks2();
            // A null list (no bookmarks, no network or a failed request) still counts as success,
            // with zero updates.
            if (list != null && !list.isEmpty()) {
                Iterator<BookMarkSummary> iterator = list.iterator();
                while (iterator.hasNext()) {
                    BookMarkSummary bookMarkSummary = iterator.next();
                    if (bookMarkSummary.type > 0) {
                        updateCount++;
                    }
                }
            }
            success = true;
        }
        catch (Exception e) {
            if (BookMarkUpdateManager.DEBUG) {
                e.printStackTrace();
                Logger.error("BookMarkUpdateManager", "   checkBookMarkUpdate() error: " + e.getMessage());
            }
        }
        finally {
            this.manager.isUpdating.set(false);
        }
        if (success) {
            this.manager.notifyResult(this.callback, updateCount, this.postEvent);
        } else {
            this.manager.notifyFinished(this.callback);
        }
        // Recorded after either outcome, so a failed check also starts the five-minute window that
        // wasCheckedRecently tests.
        BookMarkUpdateManager.recordCheckTime();
    }
}
