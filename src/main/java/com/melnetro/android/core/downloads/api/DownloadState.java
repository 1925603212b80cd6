/*
 * Holds an immutable snapshot of one download task: its Uri, saved path, state and byte counts,
 * all set once in the package-private constructor. Callers read the values, test isCompleted or
 * isRunning, or log the snapshot through toString.
 */
package com.melnetro.android.core.downloads.api;

import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 一个下载任务的状态快照
 */
public class DownloadState {

    public enum State {
        NOT_START, DOWNLOADING, DOWNLOAD_PAUSED, DOWNLOAD_FAILED, DOWNLOADED
    }

    private final Uri uri;
    private final String path;
    private final State state;
    private final long currentBytes;
    private final long totalBytes;

    DownloadState(Uri uri, String path, State state, long currentBytes, long totalBytes) {
        this.uri = uri;
        this.path = path;
        this.state = state;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public Uri getUri() {
        return uri;
    }

    public State getState() {
        return state;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    /**
     * 未知时为-1
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * 保存文件的路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 保存文件的file://地址
     */
    public String getData() {
        return Uri.fromFile(new File(path)).toString();
    }

    public boolean isCompleted() {
        return state == State.DOWNLOADED;
    }

    public boolean isRunning() {
        // NOT_START counts as running, so a task that has not begun is treated like an active one,
        // while paused and failed tasks are not.
        return state == State.DOWNLOADING || state == State.NOT_START;
    }

    public void logState() {
        Log.d("DownloadState", toString());
    }

    public void printState() {
        // Same as logState: writes toString to the debug log under the DownloadState tag.
        logState();
    }

    @Override
    public String toString() {
        return "DownloadState{uri=" + uri + ", state=" + state + ", current=" + currentBytes
                + ", total=" + totalBytes + ", path=" + path + '}';
    }
}
