/*
 * Collects what one download needs through chained setters: a fixed source Uri, a target directory
 * and file name, whether a notification shows, and a receiver class name. getDestinationFile joins
 * the directory and name into one File.
 */
package com.melnetro.android.core.downloads.api;

import android.net.Uri;

import java.io.File;

/**
 * 一个下载请求: 来源地址和保存位置
 */
public class DownloadRequest {
    final Uri source;
    String destinationDir;
    String destinationName;
    /**
     * Defaults to true, so a notification shows unless setNotificationVisible(false) is called.
     */
    boolean notificationVisible = true;
    String receiverClassName;

    public DownloadRequest(Uri source) {
        this.source = source;
    }

    public static Uri parseUri(String url) {
        return url == null ? null : Uri.parse(url);
    }

    public DownloadRequest setDestination(String dir, String filename) {
        destinationDir = dir;
        destinationName = filename;
        return this;
    }

    public DownloadRequest setNotificationVisible(boolean visible) {
        notificationVisible = visible;
        return this;
    }

    /**
     * 下载完成时收到广播(data为任务Uri)的BroadcastReceiver类名
     */
    public DownloadRequest setReceiverClassName(String className) {
        receiverClassName = className;
        return this;
    }

    File getDestinationFile() {
        return new File(destinationDir, destinationName);
    }
}
