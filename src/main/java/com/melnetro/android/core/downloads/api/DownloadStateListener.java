/*
 * Declares the one callback through which each new DownloadState snapshot is delivered.
 */
package com.melnetro.android.core.downloads.api;

/**
 * 下载状态变化的监听, 在下载线程回调
 */
public interface DownloadStateListener {
    void onStateChanged(DownloadState downloadState);
}
