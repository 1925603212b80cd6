/*
 * Launch task that starts the shared bookmark update check, with both flags set to true.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.features.bookshelf.bookmark.BookMarkUpdateManager;

class BookmarkUpdateTask implements Runnable {
    final LaunchTaskManager manager;

    BookmarkUpdateTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        BookMarkUpdateManager.getInstance().startCheck(true, true);
    }
}
