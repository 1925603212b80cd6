/*
 * Runnable that carries one user's book download from start to a final state. run() loads the
 * stored record and checks that the downloaded file still exists. It then finishes, retries the
 * file handling, resumes a paused download, or starts afresh. Starting afresh means checking book
 * info, catalog, URL and storage before enqueuing with the download manager. It then blocks on
 * BookDownloadApi's lock, and each onStateChanged callback updates the record and signals that
 * lock, until a terminal or paused state ends the loop. A finished file is verified by its
 * signature, then unzipped or renamed. cancel and delete set flags that the loop and every save
 * check.
 */
package com.melnetro.android.features.bookdownload;

import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadRequest;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.core.downloads.api.DownloadStateListener;
import com.melnetro.android.reader.business.BookApi;
import com.melnetro.android.reader.business.DownloadInfo;
import com.melnetro.android.reader.business.chapter.ChapterStates;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 书籍下载任务类
 */
public class BookDownloadTask implements DownloadStateListener, Runnable {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Replaced in run() by the stored record when one exists. It is also written by onStateChanged
     * on the download manager's callback thread.
     */
    private BookDownloadStateInfo downloadInfo;

    private final String userId;

    private final String bookId;

    // 关联任务是否被删除
    private AtomicBoolean deleted = new AtomicBoolean(false);

    // 暂停标记
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * localState starts at its default 100 while uiState is forced to 2, so the new task shows as
     * not started before run() loads anything.
     */
    public BookDownloadTask(String myUserId, String myBookId) {
        // 初始用户ID与书籍ID
        userId = myUserId;
        bookId = myBookId;

        downloadInfo = new BookDownloadStateInfo();
        downloadInfo.setUserId(userId);
        downloadInfo.setBookId(bookId);
        downloadInfo.setUiState(2);

        if (DEBUG) {
            Logger.error("BookDownloadTask", " create BookDownloadTask: bookId= " + bookId + ",userId= " + userId);
        }
    }

    /**
     * Direct write; the next setLocalState or setDownState overwrites it.
     */
    public void resetUiState() {
        downloadInfo.setUiState(2);
    }

    public String getBookId() {
        return bookId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void run() {
        // 清除暂停(如重启)
        paused.set(false);

        if (DEBUG) {
            Logger.error("BookDownloadTask", "==========================   download task start ============================= ");
        }

        // loadDownloadState already runs checkDownloadFile on the stored record, and the next line
        // runs it again on whichever record is now current.
        final BookDownloadStateInfo dbDownloadInfo = loadDownloadState();
        if (dbDownloadInfo != null) {
            downloadInfo = dbDownloadInfo;
        }

        // Example: a stored 103/DOWNLOADING record becomes 103/DOWNLOAD_PAUSED. If its file is
        // gone it drops to 100, so it is no longer paused and the code below downloads it afresh.
        checkDownloadFile(downloadInfo);

        // 断点续传、已下载文件等状态检测
        if (downloadInfo.isDownloadFinished()) {
            // Already complete: observers are told again but nothing is written to the database.
            saveTaskState(false);
            if (DEBUG) {
                Logger.debug("BookDownloadTask", "   checkDownloadState downloadFinished: return");
            }
            return;
        } else if (downloadInfo.isReadyToUnzip()) {
            // Reruns signature check and unzip or rename on the existing file, skipping the
            // download.
            onDownloadFinished();
            if (DEBUG) {
                Logger.debug("BookDownloadTask", "   checkDownloadState unzipFile: restart unzipFile, return");
            }
            return;
        }

        // Stays true unless a paused download is resumed; only then is the enqueue step skipped
        // and the stored query key reused.
        boolean download = true;
        if (downloadInfo.isDownloadPaused()) {
            // 继续下载
            DownloadManager.getInstance().resume(Uri.parse(downloadInfo.getDownloadQueryKey()));

            // downState is still DOWNLOAD_PAUSED here, so uiState becomes 4 until the next
            // callback sets DOWNLOADING.
            downloadInfo.setLocalState(103);
            saveTaskState(false);
            download = false;
            if (DEBUG) {
                Logger.debug("BookDownloadTask", "   checkDownloadState paused: restart running");
            }
        }
        // 下载失败（删除后重下）
        if (downloadInfo.isDownloadFailed()) {
            // download remains true, so after the files and manager entry are removed the block
            // below resets the record and enqueues a new request.
            deleteDownloadFiles();
            if (DEBUG) {
                Logger.debug("BookDownloadTask", "   checkDownloadState: Download File Fail: need reDownload");
            }
        }

        // 检测完成（确定是否重下）
        if (DEBUG) {
            Logger.error("BookDownloadTask", "   check State finish, ready reDownload: " + downloadInfo.toString());
        }
        if (download) {
            // 重置下载状态
            downloadInfo.reset();
            // Marks the record waiting (uiState 1) and saves it before the possibly slow
            // precondition checks.
            downloadInfo.setLocalState(101);
            saveTaskState(true);

            if (checkPreconditions()) {
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   downloadBook: download file start ...");
                }
                // 开始下载
                downloadInfo.setLocalState(103);
                // Must run before the listener registration below, because it sets the query key
                // that registration parses.
                prepareDownloadFile();
                saveTaskState(true);
            } else {
                // 初始化失败
                downloadInfo.setLocalState(102);
                // A failed check or a cancel during the checks both end here as failure 102
                // (uiState 5).
                saveTaskState(true);
                return;
            }
        }

        if (DEBUG) {
            Logger.error("BookDownloadTask", "   downloadBook : ready finish, waiting download file...");
        }
        // Callbacks for this key arrive in onStateChanged, which signals the lock that
        // waitForDownloadFile blocks on.
        DownloadManager.getInstance().registerListener(Uri.parse(downloadInfo.getDownloadQueryKey()), this);

        // 保持等待
        while (true) {
            // Each pass starts only after a signal, then reads whatever downState the latest
            // callback left.
            waitForDownloadFile();

            DownloadState.State state = downloadInfo.getDownState();

            if (DEBUG) {
                Logger.debug("BookDownloadTask", "notify: check download state [start]: state = " + state);
            }

            if (state == DownloadState.State.DOWNLOADING || state == DownloadState.State.NOT_START) {
                // onStateChanged already sets 103 on DOWNLOADING, so this write mainly covers a
                // NOT_START callback that arrives before that.
                if (downloadInfo.getLocalState() != 103) {
                    saveDownloadState();
                }

                // This local shadows the field; it holds a snapshot of the cancel or delete flag.
                boolean paused = this.paused.get();
                Logger.error("BookDownloadTask", "   file downloading, " + downloadInfo.getProgress() + ",mPaused：" + paused);
                if (!paused) {
                    saveTaskState(false);
                } else {
                    // Set directly because downState is still DOWNLOADING at this point. The
                    // manager's DOWNLOAD_PAUSED callback will recompute it later, but the loop has
                    // already stopped listening.
                    downloadInfo.setUiState(4);
                    DownloadManager.getInstance().pause(Uri.parse(downloadInfo.getDownloadQueryKey()));
                    saveDownloadState();
                    break;
                }
            } else if (state == DownloadState.State.DOWNLOAD_FAILED) {
                saveTaskState(false);
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   file download failed, state = " + state);
                }
                break;
            } else if (state == DownloadState.State.DOWNLOAD_PAUSED) {
                saveTaskState(false);
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   file download paused, state = " + state);
                }
                break;
            } else if (state == DownloadState.State.DOWNLOADED) {
                // Runs the file verification and unzip or rename on this thread before the loop
                // exits.
                onDownloadFinished();
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   file downloaded , state = " + state);
                }
                break;
            } else {
                // 未知状态：继续等待
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   file download error state = " + state);
                }
            }

            if (DEBUG) {
                Logger.debug("BookDownloadTask", "notify: check download state [end]: keep wait download file, state = " + state);
            }
        }

        // Unregistered only when a key was set; each break above reaches this step.
        if (!TextUtils.isEmpty(downloadInfo.getDownloadQueryKey())) {
            DownloadManager.getInstance().unregisterListener(Uri.parse(downloadInfo.getDownloadQueryKey()), this);
        }

        if (DEBUG) {
            Logger.error("BookDownloadTask", "==========================   download task over ============================= ");
        }
    }

    /**
     * The running loop only sees the flag on its next wake-up. Until then the UI gets uiState 4
     * through a notification that is not saved.
     */
    public void cancel() {
        paused.set(true);
        if (DEBUG) {
            Logger.error("BookDownloadTask", "call cancel: downloadInfo= " + downloadInfo.toString());
        }
        downloadInfo.setUiState(4);
        saveTaskState(false);
    }

    /**
     * Setting deleted first makes every later saveTaskState and saveDownloadState skip both the
     * database and notifications.
     */
    public void delete() {
        deleted.set(true);
        paused.set(true);
        downloadInfo.setUiState(0);
    }

    public BookDownloadStateInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public void onStateChanged(DownloadState downloadState) {
        // 更新到本地下状态
        if (DEBUG) {
            downloadState.logState();
        }

        // Setting the state also recomputes uiState. Byte counts are only refreshed while
        // DOWNLOADING, so other states keep the last progress.
        downloadInfo.setDownState(downloadState.getState());
        if (downloadInfo.getDownState() == DownloadState.State.DOWNLOADING) {
            downloadInfo.setCurrentBytes(downloadState.getCurrentBytes());
            downloadInfo.setTotalBytes(downloadState.getTotalBytes());

            if (downloadInfo.getLocalState() != 103) {
                downloadInfo.setLocalState(103);
            }
        }

        // Wakes run() so it can act on the state just recorded.
        notifyCheckDownloadFile();
    }

    /**
     * The paused flag is read after each step, so a cancel during one check stops before the next
     * lookup starts.
     */
    private boolean checkPreconditions() {
        // 验证图书信息是否更新
        if (!checkBookInfo() || paused.get()) {
            return false;
        }

        // 目录是否就绪
        if (!checkCatalog() || paused.get()) {
            return false;
        }

        // 下载链接内容
        if (!checkDownloadUrl() || paused.get()) {
            return false;
        }
        return true;
    }

    private void prepareDownloadFile() {
        // The query key stored below comes from this enqueue. filePath is dir and filename joined
        // with no separator added.
        DownloadRequest request = new DownloadRequest(DownloadRequest.parseUri(downloadInfo.getDownloadUrl()));

        String dir = BookPathUtils.bookDirectory(userId, bookId);
        String filename = BookPathUtils.downloadingFileName(userId, bookId, downloadInfo.getBagType());

        request.setDestination(dir, filename);
        request.setNotificationVisible(false);

        Uri uri = DownloadManager.getInstance().enqueue(request);

        downloadInfo.setFilePath(dir + filename);
        downloadInfo.setDownloadQueryKey(uri.toString());
    }

    private boolean checkBookInfo() {
        if (DEBUG) {
            Logger.debug("BookDownloadTask", "   download check downloadInfo: start");
        }
        // Fails when the info is missing or has no publication formats; nothing is stored in that
        // case.
        PayBookInfo bookInfo = BookApi.getBookInfo(userId, bookId);
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.getPubFormats())) {
            final String reason = (bookInfo == null ? "null" : "formats=" + bookInfo.getPubFormats());
            if (DebugSwitch.DEBUG) {
                Logger.error("BookDownloadTask", "   download bookInfo: error, return, bookInfo=" + reason);
            }
            return false;
        }

        // -1 means no usable bag type. bagType and book name are only stored when the value is not
        // -1.
        final int bagType = BookFetchUtils.resolvePayMode(bookInfo.getPayMode(), bookInfo.getPubFormats());
        if (bagType == -1) {
            if (DebugSwitch.DEBUG) {
                Logger.error("BookDownloadTask", "   download bookInfo: error, return, bookInfo=formats=" + bookInfo.getPubFormats());
            }
        } else {
            downloadInfo.setBagType(bagType);
            downloadInfo.setBookName(bookInfo.getBookName());
            return true;
        }
        return false;
    }

    private boolean checkCatalog() {
        boolean result = true;
        if (downloadInfo.needsCatalog()) {
            if (DEBUG) {
                Logger.debug("BookDownloadTask", "   download catalog data: start");
            }
            // Only bag types 1 and 2 need a ready chapter catalog; other types pass this check.
            result = ChapterStates.isChapterReady(bookId);
            if (DEBUG) {
                Logger.error("BookDownloadTask", "download catalog data result: hasCatalog= " + result);
            }
        }
        return result;
    }

    private boolean checkDownloadUrl() {
        final DownloadInfo downInfo = BookApi.fetchDownloadInfo(userId, bookId, downloadInfo.getBagType());

        if (downInfo == null || TextUtils.isEmpty(downInfo.getDownloadUrl())) {
            if (DEBUG) {
                Logger.error("BookDownloadTask", "   downloadBook load downUrl: error");
            }
        } else {
            // 空间检测
            if (!hasEnoughStorage(downInfo.getChapterCount())) {
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "   downloadBook Storage Available : error, needSize=" + downInfo.getChapterCount());
                }
            } else {
                // URL, rcid and signature are stored only when both the lookup and the storage
                // check succeed.
                downloadInfo.setDownloadUrl(downInfo.getDownloadUrl());
                downloadInfo.setRcid(downInfo.getRcid());
                downloadInfo.setFileSign(downInfo.getFileSha1());
                return true;
            }
        }
        return false;
    }

    /**
     * With immediate false, observers are told but the database is not written. Once deleted is
     * set, neither happens.
     */
    private void saveTaskState(boolean immediate) {
        if (!deleted.get() && immediate) {
            saveDownloadState();
        }
        if (!deleted.get()) {
            BookDownloadApi.getInstance().notifyDownloadState2(downloadInfo);
        }
    }

    // 下载完成后处理结果，成功或失败
    private void onDownloadFinished() {
        boolean finished = false;

        // 进入文件处理状态
        downloadInfo.setLocalState(104);
        // 104 is the preparing state, which pauseDownload refuses to act on while files are
        // processed.
        saveTaskState(true);

        // 校验(签名)
        if (DownloadHelper.checkFileSign(downloadInfo)) {
            if (DEBUG) {
                Logger.error("BookDownloadTask", "============= check File sign success");
            }

            // If the signature check failed, finished stays false and the code below deletes the
            // files and records failure 102.
            if (downloadInfo.needsUnzip()) {
                // 需要解压
                downloadInfo.setLocalState(104);
                saveTaskState(true);
                // The unzip result alone decides between 106 and 105, but the block after this if
                // overrides 105 with a reset and 102.
                finished = releaseFile();

                // 解压结果
                if (finished) {
                    // 成功
                    downloadInfo.setLocalState(106);
                    // 同步CHAPTER状态
                    updateBookFlags();
                } else {
                    // 解压失败
                    downloadInfo.setLocalState(105);
                }
            } else {
                // 不需要解压
                finished = renameToFinalFile();
                // Rename success is the only success test for bag types that need no unzip.
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "============= download finish：" + downloadInfo.toString());
                }
            }
        }

        // Failure clears progress and keys (uiState 5). Success sets 106 (uiState 6) for both the
        // unzip and rename paths.
        if (!finished) {
            // 删除相关的文件
            deleteDownloadFiles();
            downloadInfo.reset();
            downloadInfo.setLocalState(102);
        } else {
            downloadInfo.setLocalState(106);
        }

        saveTaskState(true);
    }

    /**
     * Removes the local file and the download manager's entry; each step is skipped when its value
     * is empty.
     */
    private void deleteDownloadFiles() {
        if (!TextUtils.isEmpty(downloadInfo.getFilePath())) {
            FileUtils.deleteFile(new File(downloadInfo.getFilePath()));
        }
        if (!TextUtils.isEmpty(downloadInfo.getDownloadQueryKey())) {
            DownloadManager.getInstance().remove(Uri.parse(downloadInfo.getDownloadQueryKey()));
        }
    }

    // 解压
    private boolean releaseFile() {
        if (DEBUG) {
            Logger.debug("BookDownloadTask", "============= download release file: start");
        }
        // Unzips into the chapter directory, which is separate from the download directory used by
        // prepareDownloadFile.
        String bookDirectory = BookPathUtils.chapterDirectory(userId, bookId);
        boolean result = FileUtils.unzip(downloadInfo.getFilePath(), bookDirectory, true);

        if (DEBUG) {
            Logger.error("BookDownloadTask", "============= download release finish result: " + result);
        }
        return result;
    }

    // 源文件名称更新为可使用文件名称
    private boolean renameToFinalFile() {
        // Moves the downloaded file to the bag file name. filePath is updated to the new path even
        // if the rename fails.
        String dir = BookPathUtils.bookDirectory(userId, bookId);
        String name = BookPathUtils.bagFileName(userId, bookId, downloadInfo.getBagType());
        File newFile = new File(dir, name);
        File oldFile = new File(downloadInfo.getFilePath());

        // 文件处理
        boolean checkNewFile = true;
        if (newFile.exists()) {
            // 目标文件已存在时先删除
            checkNewFile = newFile.delete();
        }

        boolean renameFile = oldFile.renameTo(newFile);
        downloadInfo.setFilePath(newFile.getAbsolutePath());

        if (DEBUG) {
            Logger.error("BookDownloadTask", "onDownloadFileFinish: checkNewFile= " + checkNewFile + ", renameFile= " + renameFile);
        }

        // Succeeds only when any old target was deleted and the rename worked.
        return checkNewFile && renameFile;
    }

    // 存储判断：至少100M，否则为两倍大小
    private boolean hasEnoughStorage(long downLoadSize) {
        // 100 MiB is 104857600 bytes. Example: an argument of 80 MiB needs 160 MiB free, while 30
        // MiB still needs 100 MiB.
        final long QUANTITY_LIMIT = 1024 * 1024 * 100;
        long needSize = Math.max(QUANTITY_LIMIT, downLoadSize * 2);
        return CommonUtils.hasEnoughStorage(needSize);
    }


    /**
     * Writes on the calling thread, unlike the manager, which queues saves on its executor.
     */
    private void saveDownloadState() {
        if (!deleted.get() && downloadInfo != null) {
            BookDownloadDBControl.getInstance().saveDownloadInfo2(downloadInfo);

            if (DebugSwitch.DEBUG) {
                Logger.error("BookDownloadTask", "saveDownloadState: localState=" + downloadInfo.getLocalState()
                        + ", UI state=" + downloadInfo.getUiState());
            }
        }
    }

    /**
     * Returns null when no record is stored; checkDownloadFile ignores null.
     */
    private BookDownloadStateInfo loadDownloadState() {
        BookDownloadStateInfo downloadInfo = BookDownloadDBControl.getInstance().queryDownloadInfo(userId, bookId);
        checkDownloadFile(downloadInfo);
        return downloadInfo;
    }

    /*
     * 文件检测：
     * 1.文件不存在或不完整：重新下载
     */
    private void checkDownloadFile(final BookDownloadStateInfo info) {
        if (info != null) {
            // When a task starts, no callback has yet confirmed an active download, so a stored
            // DOWNLOADING is treated as paused.
            if (info.getLocalState() == 103 && (info.getDownState() == DownloadState.State.DOWNLOADING)) {
                // 记录为下载中，但实际未在下载
                if (DEBUG) {
                    Logger.error("BookDownloadTask", "checkDownloadFile error state: enter downloading file progress, but not download");
                }
                info.setDownState(DownloadState.State.DOWNLOAD_PAUSED);
            }

            // 下载完成但文件丢失｜下载未完成已暂停但下载文件丢失
            boolean needReset = false;
            // A 106 record that needed unzipping is left as is, because its extracted files are
            // not checked here.
            if (info.getLocalState() == 106 && !info.needsUnzip()) {
                //只有下载还没有解压的，才需要更新；解压以后，状态已经确定，不需要再更新
                needReset = true;
            } else if (info.getLocalState() == 103
                    && (info.getDownState() == DownloadState.State.DOWNLOAD_PAUSED)) {
                needReset = true;
            }

            // An empty path is never checked, so such a record keeps its state even if no file
            // exists.
            if (needReset) {
                // 判断下载文件是否存在
                if (!TextUtils.isEmpty(info.getFilePath()) && !new File(info.getFilePath()).exists()) {
                    // 将状态置为就绪可下载
                    info.setLocalState(100);

                    if (DEBUG) {
                        Logger.error("BookDownloadTask", "checkDownloadFile file not exists , set to Empty State, file: " + info.getFilePath());
                    }
                }
            }
        }
    }

    /**
     * Bag type 1 marks the book's chapters downloaded and type 2 cancels them; other types change
     * nothing.
     */
    private void updateBookFlags() {
        // 更新书籍的章节信息
        if (downloadInfo.getBagType() == 1) {
            ChapterStates.markChapterDownloaded(bookId);
        } else if (downloadInfo.getBagType() == 2) {
            ChapterStates.cancelChapter(bookId);
        }
    }

    /**
     * Blocks on the shared lock in BookDownloadApi until notifyCheckDownloadFile signals it.
     */
    private void waitForDownloadFile() {
        if (DEBUG) {
            Logger.error("BookDownloadTask", "   waitDownloadFile: localState=" + downloadInfo.getLocalState() + ", UI state=" + downloadInfo.getUiState());
        }
        BookDownloadApi.getInstance().waitLock();
    }

    private void notifyCheckDownloadFile() {
        if (DEBUG) {
            Logger.error("BookDownloadTask", "   notifyCheckDownloadFile: localState=" + downloadInfo.getLocalState() + ", UI state=" + downloadInfo.getUiState());
        }
        BookDownloadApi.getInstance().notifyLock();
    }
}
