/*
 * Posted to the UI thread when a bookmark sync fails or is skipped; calls onSyncFinished on the
 * listener if one is set.
 */
package com.melnetro.android.features.bookshelf.bookmark;

class SyncCallbackTask implements Runnable {
    final BookMarkSyncManager owner;

    SyncCallbackTask(BookMarkSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) owner.listener.onSyncFinished();
    }
}
