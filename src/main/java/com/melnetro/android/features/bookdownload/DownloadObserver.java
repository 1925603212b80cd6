/*
 * Receives book state changes that BookDownloadApi posts on the UI thread.
 */
package com.melnetro.android.features.bookdownload;

/**
 * 下载状态监听
 */
public interface DownloadObserver {
    void onDownloadStateChanged(String bookId, BookDownloadStateInfo info);
}
