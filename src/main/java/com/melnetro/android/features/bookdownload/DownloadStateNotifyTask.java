/*
 * Delivers a record's state change to the manager's observers, but only if the record's user id
 * matches the manager's current user. Any other record is logged and dropped. The manager queues
 * it on the UI thread.
 */
package com.melnetro.android.features.bookdownload;

import android.text.TextUtils;

import com.melnetro.android.utils.Logger;

class DownloadStateNotifyTask implements Runnable {
    final BookDownloadManager manager;
    final BookDownloadStateInfo downloadInfo;

    DownloadStateNotifyTask(BookDownloadManager manager, BookDownloadStateInfo downloadInfo) {
        this.manager = manager;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        // 验证用户信息
        if (TextUtils.equals(manager.currentUserId, downloadInfo.getUserId())) {
            // Each observer receives the book id together with the same record instance.
            for (DownloadObserver listener : manager.downloadListeners) {
                listener.onDownloadStateChanged(downloadInfo.getBookId(), downloadInfo);
            }
        } else {
            Logger.error("BookDownloadManager", "updateDownloadStateChanged() not current user: currentUid= " + manager.currentUserId + ", downloadUserId= " + downloadInfo.getUserId());
        }
    }
}
