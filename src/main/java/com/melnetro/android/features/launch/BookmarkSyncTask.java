/*
 * Launch task that triggers the shared bookmark sync manager, passing true.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.features.bookshelf.bookmark.BookMarkSyncManager;

class BookmarkSyncTask implements Runnable {
    final LaunchTaskManager manager;

    BookmarkSyncTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        BookMarkSyncManager.getInstance().syncBookMarks(true);
    }
}
