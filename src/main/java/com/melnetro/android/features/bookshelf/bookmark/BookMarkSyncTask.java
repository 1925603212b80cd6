/*
 * Runnable that carries the pull and event flags into doSyncBookMark, so requestSyncBookMark can
 * run the same work inline or on its own thread.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

class BookMarkSyncTask implements Runnable {
    final BookMarkSyncManager owner;
    final boolean pullData;
    final boolean sendEventBus;

    BookMarkSyncTask(BookMarkSyncManager owner, boolean isPullData, boolean sendEventBus) {
        this.owner = owner;
        this.pullData = isPullData;
        this.sendEventBus = sendEventBus;
    }

    @Override
    public void run() {
        // The sync flag is already released when this log line prints, so a new sync may be
        // running by then.
        owner.doSyncBookMark(pullData, sendEventBus);
        if (DebugSwitch.DEBUG) {
            Logger.debug("BookMarkSyncManager", "========== sync BookMark end ==========");
        }
    }
}
