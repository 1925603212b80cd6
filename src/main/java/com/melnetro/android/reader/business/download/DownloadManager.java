/*
 * Serves as the reader's page-turn listener and runs two background pipelines on separate
 * single-thread executors. On a page turn it records the current chapter index and queues a
 * LoadTask. That task copies the current page into the request's next chapter, runs the cache
 * task, then posts back to mHandler so DirectionHandler can turn the page. When pages are updated,
 * an entry with a URL, a local path and an inner path is removed at once if its file exists, or
 * else downloaded, with DownloadResultHandler removing it on success. onDestroy shuts both
 * executors down and uses the destroyed flag, under the manager's own lock, to keep late tasks
 * from sending messages.
 */
package com.melnetro.android.reader.business.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.api.PageTurnListener;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.ImageDownloader;
import com.melnetro.android.reader.business.task.BaseTask;
import com.melnetro.android.reader.business.task.ChapterInfo;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.reader.view.CancelType;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements PageTurnListener {

    /**
     * Separate single-thread executors keep loads in order among themselves and downloads in order
     * among themselves, without one queue waiting on the other.
     */
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    private final int MSG_LOAD_DIRECTION = 1001;
    private final int MSG_LOAD_CURRENT = 1002;
    private final int MSG_DOWNLOAD_DONE = 1004;
    private Handler mHandler;
    private Handler downloadHandler = new DownloadResultHandler(this);
    private ChapterRequest bookInfo;
    ReaderController readerApi;
    private BaseTask cacheHelper;
    /**
     * Written by onTurnPage and read by DirectionHandler, which discards results for a chapter
     * that no longer matches.
     */
    int chapterId;
    /**
     * Read and written only while holding the manager's monitor, so a task either sends before
     * onDestroy clears the handlers or does not send at all.
     */
    private boolean destroyed;

    public DownloadManager(ChapterRequest bookInfo, ReaderController readerApi, BaseTask cacheHelper) {
        mHandler = new DirectionHandler(this);
        this.bookInfo = bookInfo;
        this.readerApi = readerApi;
        this.cacheHelper = cacheHelper;
    }

    @Override
    public void onTurnPage(ReaderDirection direction, boolean turnCompleted) {
        // Recorded before queuing so that DirectionHandler can compare it with the chapter index
        // the finished load reports.
        chapterId = readerApi.getCurrentChapter().getCurrentPage().getChapterIndex();
        if (loadExecutor != null) {
            // No cancel type is passed, and turnCompleted becomes the task's autoLoad, which
            // applyLoadedPage sends as an arg2 of 1 when true.
            loadExecutor.execute(new LoadTask(direction, null, turnCompleted));
        }
    }

    @Override
    public void onCancelTurn(CancelType type) {
    }

    @Override
    public void onPagesUpdated(List<com.melnetro.android.reader.model.DownloadInfo> pages) {
        String userId = AccountUtils.getUserId();
        // Nothing is queued without a signed-in user, or with a null or empty list.
        if (TextUtils.isEmpty(userId) || pages == null || pages.isEmpty())
            return;

        for (com.melnetro.android.reader.model.DownloadInfo entity : pages) {
            String url = entity.getDownloadUrl();
            String savePath = entity.getLocalPath();
            String innerPath = entity.getInnerPath();
            if (TextUtils.isEmpty(url))
                continue;
            if (TextUtils.isEmpty(savePath)) {
                savePath = BookPathUtils.imageFilePath(userId, entity.getBookId(), url);
            }
            // The resolved path is stored on the entity before the inner-path check, so entries
            // skipped below still keep it.
            if (!TextUtils.isEmpty(savePath)) {
                entity.setLocalPath(savePath);
            } else {
                continue;
            }
            if (TextUtils.isEmpty(innerPath))
                continue;
            // An existing file means no download is needed, so the page is removed right away on
            // the calling thread; otherwise removal waits for DownloadResultHandler.
            if (new File(savePath).exists()) {
                readerApi.removePage(entity);
            } else {
                if (downloadExecutor != null) {
                    downloadExecutor.execute(new DownloadTask(entity));
                } else {
                    // After onDestroy the executor is null, so the rest of the list is abandoned.
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (loadExecutor != null) {
            // shutdownNow interrupts the running load and drops queued ones, and nulling the field
            // stops onTurnPage from queuing more.
            loadExecutor.shutdownNow();
            loadExecutor = null;
        }
        // The flag is set under the same lock that tasks hold before sending, so once this block
        // ends no task can send, and the clear removes what was already queued. DownloadTask
        // checks the same flag, so clearing downloadHandler afterwards is enough.
        synchronized (this) {
            destroyed = true;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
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
     * Runs on loadExecutor, where the blocking work happens, and posts only applyLoadedPage to
     * mHandler's thread.
     */
    private class LoadTask implements Runnable {
        private ReaderDirection direction;
        private CancelType cancelType;
        private boolean autoLoad;

        public LoadTask(ReaderDirection direction, CancelType cancelType, boolean autoLoad) {
            this.direction = direction;
            this.cancelType = cancelType;
            this.autoLoad = autoLoad;
        }

        @Override
        public void run() {
            final BookModel bookModel = readerApi.getCurrentChapter();
            final int pageType = 0;
            PageInfo pageInfo = bookModel.getCurrentPage();
            String pageUrl = pageInfo.getAnchor();
            String pageText = pageInfo.getFontName();
            String pagePrice = pageInfo.getImageUrl();
            int pageStartOffset = pageInfo.getLineCount();
            int pageEndOffset = pageInfo.getReadPosition();
            int pageChapterIndex = pageInfo.getChapterIndex();
            String pageImageUrl = pageInfo.getLastKey();
            int pageWordCount = pageInfo.getBgColor();
            String pageChapterName = pageInfo.getName();
            // Each PageInfo getter above feeds the ChapterInfo setter in the same position below,
            // for instance getChapterIndex into setPageCount and getBgColor into setWordCount.
            ChapterInfo bookChapter = bookInfo.getNextChapter();
            bookChapter.setDownloadUrl(pageUrl);
            bookChapter.setFormat(pageText);
            bookChapter.setPrice(pagePrice);
            bookChapter.setStartOffset(pageStartOffset);
            bookChapter.setEndOffset(pageEndOffset);
            bookChapter.setImageUrl(pageImageUrl);
            bookChapter.setPageCount(pageChapterIndex);
            bookChapter.setWordCount(pageWordCount);
            bookChapter.setChapterName(pageChapterName);
            bookInfo.setUserId(AccountUtils.getUserId());
            // Runs synchronously on the executor thread, after the request fields and user id have
            // been set.
            cacheHelper.run(MelneTroApplication.getAppContext());
            synchronized (DownloadManager.this) {
                if (!destroyed) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyLoadedPage(bookModel, pageType);
                        }
                    });
                }
            }
        }

        /**
         * Runs on mHandler's thread. what is 1001 with a direction and 1002 without, and
         * DirectionHandler acts only on 1001. obj is the refreshed page's chapter index, or 0 when
         * there is no current page. For example, onTurnPage(d, true) yields what 1001, arg1
         * d.ordinal() and arg2 1.
         */
        private void applyLoadedPage(BookModel bookModel, int pageType) {
            readerApi.setCurlEnabled(false);
            bookModel.refreshInfo();
            Message msg = mHandler.obtainMessage();
            msg.what = direction == null ? MSG_LOAD_CURRENT : MSG_LOAD_DIRECTION;
            msg.obj = bookModel.getCurrentPage() != null ? bookModel.getCurrentPage().getChapterIndex() : 0;
            msg.arg1 = direction == null ? cancelType.ordinal() : direction.ordinal();
            msg.arg2 = autoLoad ? 1 : pageType;
            msg.sendToTarget();
        }
    }

    /**
     * Runs on downloadExecutor. URL, save path and byte size are read from the entity when it is
     * queued, and only a successful download sends MSG_DOWNLOAD_DONE, so a failure leaves the page
     * in the reader.
     */
    private class DownloadTask implements Runnable {
        private String downloadUrl;
        private String savePath;
        private int chapterType;
        private com.melnetro.android.reader.model.DownloadInfo chapterEntity;

        public DownloadTask(com.melnetro.android.reader.model.DownloadInfo chapter) {

            this.downloadUrl = chapter.getDownloadUrl();
            this.savePath = chapter.getLocalPath();
            this.chapterType = chapter.getByteSize();
            chapterEntity = chapter;
        }

        @Override
        public void run() {
            if (ImageDownloader.downloadAndSaveImg(downloadUrl, savePath, chapterType)) {
                synchronized (DownloadManager.this) {
                    if (!destroyed) {
                        Message message = downloadHandler.obtainMessage();
                        message.what = MSG_DOWNLOAD_DONE;
                        message.obj = chapterEntity;
                        message.sendToTarget();
                    }
                }
            }
        }
    }
}
