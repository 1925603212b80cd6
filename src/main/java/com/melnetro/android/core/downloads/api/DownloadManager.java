package com.melnetro.android.core.downloads.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.HttpResponse;
import com.bravadex.android.network.RequestBuilder;
import com.bravadex.android.network.ResponseFetcher;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.network.RequestFactory;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用自己的下载管理: 经应用的HTTP层下载到指定位置, 按任务Uri保存状态并通知监听者;
 * 暂停后继续时从已下载的位置续传(服务器支持Range时)
 */
public class DownloadManager {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 下载完成时发给请求指定的BroadcastReceiver
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.melnetro.android.action.DOWNLOAD_COMPLETE";

    private static DownloadManager instance;

    private final Map<Uri, Task> tasks = new HashMap<Uri, Task>();
    /**
     * Two threads, so a third download waits in the queue in NOT_START until one finishes.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private int nextId = 1;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * @return 任务Uri, 之后以它查询和控制任务
     */
    public Uri enqueue(DownloadRequest request) {
        Task task;
        synchronized (this) {
            Uri uri = Uri.parse("download://" + BaseApplication.getAppContext().getPackageName() + "/" + nextId++);
            task = new Task(uri, request);
            tasks.put(uri, task);
        }
        start(task);
        return task.uri;
    }

    /**
     * @param receiverClassName 完成时收到广播的Receiver类名, 可为null
     * @param visible           是否显示下载通知
     * @param wifiOnly          本下载管理不区分网络类型, 此值不起作用
     */
    public Uri startDownload(String url, String dir, String name, String receiverClassName, boolean visible,
                             boolean wifiOnly) {
        DownloadRequest request = new DownloadRequest(DownloadRequest.parseUri(url))
                .setDestination(dir, name)
                .setNotificationVisible(visible)
                .setReceiverClassName(receiverClassName);
        return enqueue(request);
    }

    private synchronized Task getTask(Uri uri) {
        return uri == null ? null : tasks.get(uri);
    }

    public DownloadState getDownloadState(Uri uri) {
        Task task = getTask(uri);
        return task == null ? null : task.snapshot();
    }

    public void registerListener(Uri uri, DownloadStateListener listener) {
        Task task = getTask(uri);
        // Duplicates are found with equals, so registering the same listener twice adds it once.
        if (task != null && listener != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
            // 注册前已发生的变化不会丢失: 先收到当前状态
            listener.onStateChanged(task.snapshot());
        }
    }

    public void unregisterListener(Uri uri, DownloadStateListener listener) {
        Task task = getTask(uri);
        if (task != null) {
            task.listeners.remove(listener);
        }
    }

    public void pause(Uri uri) {
        Task task = getTask(uri);
        // Only NOT_START or DOWNLOADING tasks pause. The state becomes DOWNLOAD_PAUSED at once,
        // before the worker notices and exits.
        if (task != null && task.isActive()) {
            synchronized (task) {
                // Set under the task lock so it cannot slip between the check in markDownloading
                // and its state write.
                task.stopRequested = true;
            }
            task.update(DownloadState.State.DOWNLOAD_PAUSED);
        }
    }

    public void pauseDownload(Uri uri) {
        pause(uri);
    }

    /**
     * 暂停或失败的任务重新开始
     */
    public void resume(Uri uri) {
        Task task = getTask(uri);
        // Paused, failed or any other inactive state except DOWNLOADED restarts. A second resume
        // while the first run is queued is ignored, because start already set NOT_START.
        if (task != null && !task.isActive() && task.state != DownloadState.State.DOWNLOADED) {
            start(task);
        }
    }

    public void resumeDownload(Uri uri) {
        resume(uri);
    }

    /**
     * 停止任务, 删除文件并忘记该任务
     */
    public void remove(Uri uri) {
        Task task;
        synchronized (this) {
            // Dropping the task from the map first makes every later lookup by this Uri return
            // null.
            task = uri == null ? null : tasks.remove(uri);
        }
        if (task != null) {
            // No listener is told. A running worker sees the flag before its next write and leaves
            // without reporting failure, while its file is deleted here.
            task.stopRequested = true;
            task.request.getDestinationFile().delete();
        }
    }

    public void cancelDownload(Uri uri) {
        remove(uri);
    }

    private void start(Task task) {
        synchronized (task) {
            // Each start opens a new generation, for example from 1 to 2 after a pause. The old
            // worker, still holding 1, then counts as stopped even though the flag is cleared
            // here.
            task.generation++;
            task.stopRequested = false;
        }
        task.update(DownloadState.State.NOT_START);
        executor.execute(task);
    }

    private final class Task implements Runnable {
        final Uri uri;
        final DownloadRequest request;
        final List<DownloadStateListener> listeners = new CopyOnWriteArrayList<DownloadStateListener>();
        volatile boolean stopRequested;
        volatile int generation;
        int claimedGeneration;
        volatile DownloadState.State state = DownloadState.State.NOT_START;
        volatile long currentBytes;
        volatile long totalBytes = -1;

        Task(Uri uri, DownloadRequest request) {
            this.uri = uri;
            this.request = request;
        }

        boolean isActive() {
            return state == DownloadState.State.NOT_START || state == DownloadState.State.DOWNLOADING;
        }

        DownloadState snapshot() {
            return new DownloadState(uri, request.getDestinationFile().getAbsolutePath(), state, currentBytes, totalBytes);
        }

        void update(DownloadState.State newState) {
            state = newState;
            DownloadState snapshot = snapshot();
            for (DownloadStateListener listener : listeners) {
                listener.onStateChanged(snapshot);
            }
        }

        private boolean isStopped(int runGeneration) {
            // A run counts as stopped after pause or remove, or once a newer start has moved the
            // generation past its own.
            return stopRequested || runGeneration != generation;
        }

        private void markDownloading(int runGeneration) {
            DownloadState snapshot;
            synchronized (this) {
                // The check and the state write share the lock with pause, so a paused run can
                // never set DOWNLOADING over DOWNLOAD_PAUSED.
                if (isStopped(runGeneration)) {
                    return;
                }
                state = DownloadState.State.DOWNLOADING;
                snapshot = snapshot();
            }
            for (DownloadStateListener listener : listeners) {
                listener.onStateChanged(snapshot);
            }
        }

        @Override
        public void run() {
            final int runGeneration;
            synchronized (this) {
                // Quick pause and resume cycles can queue several runnables for one task. Only the
                // first to run for the current generation proceeds, and the rest return.
                if (stopRequested || claimedGeneration == generation) {
                    return;
                }
                claimedGeneration = generation;
                runGeneration = claimedGeneration;
            }
            File file = request.getDestinationFile();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file counts as already downloaded bytes, so the download resumes
                // from its length; a 1,000,000-byte file asks for bytes=1000000-.
                long offset = file.exists() ? file.length() : 0;
                RequestBuilder<?, InputStream> builder = RequestFactory.createStreamRequest(String.valueOf(request.source));
                if (offset > 0) {
                    builder.getHeaders().put("Range", "bytes=" + offset + "-");
                }
                HttpRequest<?, InputStream> httpRequest = builder.build();
                HttpResponse response = httpRequest.execute();
                in = (InputStream) new ResponseFetcher(response).fetchData();
                // 服务器不支持续传时从头写
                boolean append = offset > 0 && response.getCode() == 206;
                currentBytes = append ? offset : 0;
                long length = response.getContentLength();
                // Content length is what this response carries, which is the remainder when
                // resuming. For example, 1,000,000 bytes already on disk plus 500,000 gives
                // 1,500,000. An unknown length keeps -1 until completion sets it to the bytes
                // written.
                totalBytes = length < 0 ? -1 : currentBytes + length;
                // Without append the file is truncated, which matches currentBytes being reset to
                // 0 for a full response.
                out = new FileOutputStream(file, append);
                markDownloading(runGeneration);
                byte[] buffer = new byte[16 * 1024];
                long lastNotified = currentBytes;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked before each write, so a stopped run leaves the partial file in place
                    // for a later resume.
                    if (isStopped(runGeneration)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    // Progress goes out at most once per 64 KB, that is every four full 16 KB
                    // reads.
                    if (currentBytes - lastNotified >= 64 * 1024) {
                        lastNotified = currentBytes;
                        markDownloading(runGeneration);
                    }
                }
                out.close();
                out = null;
                // A stop that arrives during the last read still prevents DOWNLOADED and the
                // broadcast.
                if (isStopped(runGeneration)) {
                    return;
                }
                if (totalBytes < 0) {
                    totalBytes = currentBytes;
                }
                update(DownloadState.State.DOWNLOADED);
                sendCompleteBroadcast();
            } catch (Exception e) {
                if (DEBUG) {
                    Logger.error("DownloadManager", "download failed: " + uri + ", " + e);
                }
                // Failures caused by a pause, a remove or a newer start are not reported, so the
                // state those calls set stays.
                if (!isStopped(runGeneration)) {
                    update(DownloadState.State.DOWNLOAD_FAILED);
                }
            } finally {
                CommonUtils.closeQuietly(in);
                CommonUtils.closeQuietly(out);
            }
        }

        private void sendCompleteBroadcast() {
            // Sent only when the request named a receiver; the explicit class and the task Uri as
            // data identify the download.
            if (request.receiverClassName == null) {
                return;
            }
            Context context = BaseApplication.getAppContext();
            Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE, uri);
            intent.setClassName(context, request.receiverClassName);
            context.sendBroadcast(intent);
        }
    }
}
