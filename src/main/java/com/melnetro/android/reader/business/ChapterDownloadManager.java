/*
 * Runs chapter downloads for one book on a single background thread, one queue at a time.
 * startDownload replaces any running queue: it flags the previous runnable inactive and submits a
 * new one to the same single-thread executor. The old queue therefore stops after its current
 * chapter, and the new one starts only once it has. Each queued chapter gets a local file path, is
 * downloaded if that file is missing, and is handed to the reader controller once the file is
 * there. destroy shuts the executor down and clears the singleton, so the next getInstance builds
 * a fresh manager.
 */
package com.melnetro.android.reader.business;

import android.text.TextUtils;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.download.DownloadUtils;
import com.melnetro.android.reader.model.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChapterDownloadManager {

    private static volatile ChapterDownloadManager instance;
    private ExecutorService executor;
    private DownloadQueueRunnable currentTask;

    private ChapterDownloadManager() {}

    /**
     * Double-checked lazy creation; the volatile field lets the unlocked first check see a fully
     * built instance.
     */
    public static ChapterDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheWriter.class) {
                if (instance == null) {
                    instance = new ChapterDownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void startDownload(ReaderController readerController, String bookId, String userId, List<DownloadInfo> chapterList) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The executor has one thread, so without this flag the new queue would wait until every
        // chapter of the old one finished.
        if (currentTask != null) {
            currentTask.setActive(false);
        }
        currentTask = new DownloadQueueRunnable(readerController, bookId, userId, chapterList);
        executor.execute(currentTask);
    }

    public void destroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        instance = null;
    }

    private static class DownloadQueueRunnable implements  Runnable {
        private String mUid;
        private String bookFolder;
        private Vector<DownloadInfo> pendingChapters = new Vector<>();
        private ReaderController readerController;
        private AtomicBoolean running;

        public DownloadQueueRunnable(ReaderController readerController, String bookId, String userId, List<DownloadInfo> chapterList) {
            pendingChapters.clear();
            pendingChapters.addAll(chapterList);
            this.bookFolder = bookId;
            this.mUid = userId;
            running = new AtomicBoolean(true);
            this.readerController = readerController;
        }

        public void setActive(boolean active) {
            running.set(active);
        }

        @Override
        public void run() {
            // The loop ends when the queue is stopped or empty, or at the first chapter with a
            // negative index, which also drops every chapter queued after it.
            while (running.get() && pendingChapters.size() > 0) {
                // Each chapter is taken off the front before it is handled, so a chapter whose
                // download fails is not retried by this queue.
                DownloadInfo downloadInfo = pendingChapters.get(0);
                pendingChapters.remove(0);
                if (downloadInfo.getChapterIndex() < 0) {
                    break;
                }
                downloadChapter(downloadInfo);
            }
        }

        private void downloadChapter(DownloadInfo downLoadInfo) {
            String url = downLoadInfo.getDownloadUrl();
            String filePath = downLoadInfo.getLocalPath();
            int fileSize = downLoadInfo.getByteSize();
            // A stored path wins; otherwise one is derived from user, book and chapter key. Either
            // way the path is written back to the info, so the controller receives the final path.
            if (TextUtils.isEmpty(filePath)) {
                filePath = DownloadUtils.getFilePath(mUid, bookFolder, downLoadInfo.getChapterKey());
            }
            downLoadInfo.setLocalPath(filePath);

            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
                return;
            }

            final File file = new File(filePath);
            if (file.exists()) {
                readerController.addPageData(downLoadInfo);
            } else {
                ApiResult downLoadResult = DownloadUtils.downloadToFile(BaseApplication.getAppContext(), url, filePath, fileSize);
                // Only a result code of 200 counts as success; a null result or any other code
                // leaves the chapter unannounced.
                if (downLoadResult != null && 200 == downLoadResult.getCode()) {
                    readerController.addPageData(downLoadInfo);
                }
            }
        }
    }
}
