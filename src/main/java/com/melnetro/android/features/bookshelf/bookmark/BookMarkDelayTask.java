/*
 * Used in place of a real check when one ran recently: it holds the manager's isUpdating flag for
 * half a second, then reports zero updates.
 */
package com.melnetro.android.features.bookshelf.bookmark;

class BookMarkDelayTask
implements Runnable {
    final BookMarkUpdateManager manager;
    final BookMarkUpdateManager.UpdateListener callback;
    final boolean postEvent;

    BookMarkDelayTask(BookMarkUpdateManager bookMarkUpdateManager, BookMarkUpdateManager.UpdateListener updateListener, boolean postEvent) {
        this.manager = bookMarkUpdateManager;
        this.callback = updateListener;
        this.postEvent = postEvent;
    }

    @Override
    public void run() {
        try {
            this.manager.isUpdating.set(true);
            Thread.sleep(500L);
            return;
        }
        catch (Exception e) {
            return;
        }
        finally {
            // The finally block runs after either return, so the flag is cleared and zero is
            // reported even if the sleep is interrupted; no check time is recorded here.
            this.manager.isUpdating.set(false);
            this.manager.notifyResult(this.callback, 0, this.postEvent);
        }
    }
}
