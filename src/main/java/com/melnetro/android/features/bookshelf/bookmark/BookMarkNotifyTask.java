/*
 * Delivers the end of a sync for BookMarkSyncManager. It calls the owner's listener when one is
 * set. When postEvent is true, it also broadcasts a BookShelfEvent with event code 0 that carries
 * the affected-bookmark count and the refresh flag. Both steps run on whatever thread executes
 * this task.
 */
package com.melnetro.android.features.bookshelf.bookmark;

import com.melnetro.android.features.bookshelf.data.BookShelfEvent;
import com.melnetro.android.utils.event.bus.EventBus;

class BookMarkNotifyTask
implements Runnable {
    final BookMarkSyncManager owner;
    final int affectMarkNum;
    final boolean postEvent;
    final boolean refreshBookMarkList;

    BookMarkNotifyTask(BookMarkSyncManager bookMarkSyncManager, int affectMarkNum, boolean postEvent, boolean refreshBookMarkList) {
        this.owner = bookMarkSyncManager;
        this.affectMarkNum = affectMarkNum;
        this.postEvent = postEvent;
        this.refreshBookMarkList = refreshBookMarkList;
    }

    @Override
    public void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onSyncFinished();
        }
        // Without the event, only the direct listener learns that the sync ended.
        if (this.postEvent) {
            BookShelfEvent bookShelfEvent = new BookShelfEvent();
            bookShelfEvent.event = 0;
            bookShelfEvent.affectMarkNum = this.affectMarkNum;
            bookShelfEvent.refreshBookMarkList = this.refreshBookMarkList;
            EventBus.post(bookShelfEvent);
        }
    }
}
