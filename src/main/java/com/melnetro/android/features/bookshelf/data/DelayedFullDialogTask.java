/*
 * Runnable posted by tryAddBookMarkWithDialog that shows the full-shelf dialog later, letting
 * showBookMarkFullDialog choose the activity.
 */
package com.melnetro.android.features.bookshelf.data;

class DelayedFullDialogTask implements Runnable {
    final BookMarkManager bookMarkManager;

    DelayedFullDialogTask(BookMarkManager bookMarkManager) {
        this.bookMarkManager = bookMarkManager;
    }

    @Override
    public void run() {
        bookMarkManager.showBookMarkFullDialog(null);
    }
}
