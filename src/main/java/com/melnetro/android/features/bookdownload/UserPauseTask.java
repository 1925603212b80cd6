/*
 * Queued by onUserChanged on the manager's notify executor, it pauses the running downloads of the
 * user who was replaced.
 */
package com.melnetro.android.features.bookdownload;

class UserPauseTask implements Runnable {
    final BookDownloadManager manager;
    final String userId;

    UserPauseTask(BookDownloadManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void run() {
        manager.pauseUserDownloads(userId);
    }
}
