/*
 * Calls the listener's onFinished; notifyFinished posts it to the UI thread after a check that
 * threw.
 */
package com.melnetro.android.features.bookshelf.bookmark;

class NotifyFinishTask
implements Runnable {
    final BookMarkUpdateManager manager;
    final BookMarkUpdateManager.UpdateListener callback;

    NotifyFinishTask(BookMarkUpdateManager bookMarkUpdateManager, BookMarkUpdateManager.UpdateListener updateListener) {
        this.manager = bookMarkUpdateManager;
        this.callback = updateListener;
    }

    @Override
    public void run() {
        this.callback.onFinished();
    }
}
