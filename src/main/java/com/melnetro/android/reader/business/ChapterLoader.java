/*
 * Reloads chapter data after a page turn or a cancelled turn, and downloads images that pages
 * refer to. A turn event reads the current chapter id from the controller and queues a
 * LoadChapterTask on a single-thread executor. That task fills the shared ChapterRequest and runs
 * the BaseTask. It then sends message 1001 (turn) or 1002 (cancel) to LoadResultHandler on the
 * main thread. onPagesUpdated queues ImageDownloadTasks on a second executor, and their successes
 * reach DownloadResultHandler as message 1004. onDestroy shuts down both executors and clears both
 * handlers; the nulled executor fields are what posted callbacks check before doing work.
 */
package com.melnetro.android.reader.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.task.BaseTask;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.view.CancelType;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载下一个章节，并更新对应的Page
 */
public class ChapterLoader implements PageTurnListener {
    /**
     * Matches the case handled in DownloadResultHandler.
     */
    private final int downloadMessageWhat = 1004;
    ReaderController readerHost;
    private BaseTask pageLoader;
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService downloadExecutor = null;
    private ChapterRequest chapterState;
    /**
     * Latest chapter id requested by a turn event. The result handler drops messages for any other
     * id, so a slower, earlier load cannot apply after a newer turn.
     */
    String currentChapterId;
    private Handler downloadHandler = new DownloadResultHandler(this, Looper.getMainLooper());
    private Handler mHandler = new LoadResultHandler(this, Looper.getMainLooper());

    public ChapterLoader(ChapterRequest state, ReaderController host, BaseTask loader) {
        this.chapterState = state;
        this.readerHost = host;
        this.pageLoader = loader;
    }

    @Override
    public void onTurnPage(ReaderDirection direction, boolean isUserClick) {
        BookModel bookModel = readerHost.getCurrentChapter();
        String currentChapterId = bookModel.getCurrentPage().getChapterId();
        // The subscription status is passed on as the load's fromCache flag.
        boolean subscribed = bookModel.getSubscribed();
        this.currentChapterId = currentChapterId;
        if (loadExecutor != null) {
            loadExecutor.execute(new LoadChapterTask(direction, null, currentChapterId, subscribed, isUserClick));
        }
    }

    @Override
    public void onCancelTurn(CancelType type) {
        BookModel bookModel = readerHost.getCurrentChapter();
        String currentChapterId = bookModel.getCurrentPage().getChapterId();
        this.currentChapterId = currentChapterId;
        boolean subscribed = bookModel.getSubscribed();
        if (loadExecutor != null) {
            // Cancel loads carry no direction, which later selects message 1002 instead of 1001.
            loadExecutor.execute(new LoadChapterTask(null, type, currentChapterId, subscribed, false));
        }
    }

    @Override
    public void onPagesUpdated(List<DownloadInfo> downloadList) {
        // Created on the first batch and reused afterwards.
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newSingleThreadExecutor();
        }
        String uid = AccountUtils.getUserId();

        // 保存网络上的图片
        if (!TextUtils.isEmpty(uid) && downloadList != null && !downloadList.isEmpty()) {
            for (DownloadInfo dInfo : downloadList) {
                String url = dInfo.getDownloadUrl();
                String localPath = dInfo.getLocalPath();
                String innerPath = dInfo.getInnerPath();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (TextUtils.isEmpty(localPath)) {
                    String bookId = dInfo.getBookId();
                    localPath = BookPathUtils.imageFilePath(uid, bookId, url);
                }
                if (TextUtils.isEmpty(localPath)) {
                    continue;
                }
                dInfo.setLocalPath(localPath);
                // Only entries with an inner path go further. If the file already exists, the page
                // entry is removed at once; otherwise a download is queued. Entries without an
                // inner path only get their local path set.
                if (!TextUtils.isEmpty(innerPath)) {
                    if (new File(localPath).exists()) // 图片已经存在
                    {
                        readerHost.removePage(dInfo);
                        continue;
                    }
                    if (downloadExecutor != null) {
                        downloadExecutor.execute(new ImageDownloadTask(dInfo));
                    } else {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (loadExecutor != null) {
            // shutdownNow also interrupts a load in progress and drops queued ones.
            loadExecutor.shutdownNow();
            loadExecutor = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (downloadExecutor != null) {
            downloadExecutor.shutdownNow();
            downloadExecutor = null;
        }
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 渲染下一章节数据
     */
    private class LoadChapterTask implements Runnable {
        private ReaderDirection direction;
        private CancelType cancelType;
        private String chapterId;
        private boolean fromCache;
        private boolean showLoading;

        public LoadChapterTask(ReaderDirection direction, CancelType cancelType, String currentChapterId,
                               boolean fromCache, boolean showLoading) {
            this.direction = direction;
            this.chapterId = currentChapterId;
            this.fromCache = fromCache;
            this.cancelType = cancelType;
            this.showLoading = showLoading;
        }

        @Override
        public void run() {
            // 渲染章节数据
            chapterState.setChapterId(chapterId);
            chapterState.setFromCache(fromCache);
            chapterState.setUserId(AccountUtils.getUserId());
            pageLoader.run(MelneTroApplication.getAppContext());

            // Hands off to the main looper; the loadExecutor check skips the result if onDestroy
            // ran in the meantime.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadExecutor == null) {
                        return;
                    }
                    applyLoadedChapter();
                }
            });
        }

        private void applyLoadedChapter() {
            readerHost.setCurlEnabled(false);
            if (DebugSwitch.DEBUG) {
                Log.d("Load", "mHandler info mCid:" + chapterState.getChapterId());
                Log.d("Load", "MSG_CHAPTER_LOADED CID:" + chapterState.getNextChapter().getChapterId());
            }

            BookModel bookModel = readerHost.getCurrentChapter();
            String id = bookModel.getCurrentPage().getChapterId();
            // 当前页面数据是否仍为上次请求的数据
            if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(id) || chapterId.equals(id)) {
                bookModel.refreshInfo();
                if (DebugSwitch.DEBUG) {
                    Log.d("Load", "convert finish MSG_CHAPTER_LOADED CID:" + chapterState.getNextChapter().getChapterId());
                }

                Message message = mHandler.obtainMessage();
                // A turn sends 1001 with arg1 = direction.ordinal(); a cancel sends 1002 with arg1
                // = cancelType.ordinal().
                message.what = direction == null? 1002 : 1001;
                message.obj = bookModel.getCurrentPage() != null? bookModel.getCurrentPage().getChapterId() : "-1";
                message.arg1 = direction == null? cancelType.ordinal(): direction.ordinal();
                // arg2 carries showLoading as 1 or 0; for turns, that value came from isUserClick.
                message.arg2 = showLoading? 1:0;
                message.sendToTarget();
            }
        }
    }

    /**
     * 下载图片
     */
    private class ImageDownloadTask implements Runnable {
        private String downloadUrl;
        private String localPath;
        private int expectedSize;
        private DownloadInfo item;

        public ImageDownloadTask(DownloadInfo info) {
            downloadUrl = info.getDownloadUrl();
            localPath = info.getLocalPath();
            expectedSize = info.getByteSize();
            item = info;
        }

        @Override
        public void run() {
            // Only successful downloads send a message; a failure is dropped without a retry.
            if (ImageDownloader.downloadAndSaveImg(downloadUrl, localPath, expectedSize)) {
                downloadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the message if onDestroy cleared the executor after the download
                        // finished.
                        if (downloadExecutor == null) {
                            return;
                        }
                        Message message = downloadHandler.obtainMessage();
                        message.what = downloadMessageWhat;
                        message.obj = item;
                        message.sendToTarget();
                    }
                });
            }
        }
    }
}
