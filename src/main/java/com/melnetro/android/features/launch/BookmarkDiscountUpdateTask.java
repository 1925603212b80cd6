/*
 * Launch task that runs a bookmark discount check on a new DiscountUpdateManager, passing true.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.features.bookshelf.bookmark.DiscountUpdateManager;

class BookmarkDiscountUpdateTask implements Runnable {
    final LaunchTaskManager manager;

    BookmarkDiscountUpdateTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        DiscountUpdateManager discountUpdateManager = new DiscountUpdateManager();
        discountUpdateManager.checkDiscount(true);
    }
}
