/*
 * Writes one record to the database by calling the manager's saveState; the manager runs it on its
 * single-thread save executor.
 */
package com.melnetro.android.features.bookdownload;

class DownloadStateSaveTask implements Runnable {
    final BookDownloadManager manager;
    final BookDownloadStateInfo downloadInfo;

    DownloadStateSaveTask(BookDownloadManager manager, BookDownloadStateInfo downloadInfo) {
        this.manager = manager;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        manager.saveState(downloadInfo);
    }
}
