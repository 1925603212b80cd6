/*
 * Calls the listener's onResult with the update count; notifyResult posts it to the UI thread, so
 * the callback runs there.
 */
package com.melnetro.android.features.bookshelf.bookmark;

class NotifyResultTask
implements Runnable {
    final BookMarkUpdateManager manager;
    final BookMarkUpdateManager.UpdateListener callback;
    final int count;

    NotifyResultTask(BookMarkUpdateManager bookMarkUpdateManager, BookMarkUpdateManager.UpdateListener updateListener, int count) {
        this.manager = bookMarkUpdateManager;
        this.callback = updateListener;
        this.count = count;
    }

    @Override
    public void run() {
        this.callback.onResult(this.count);
    }
}
