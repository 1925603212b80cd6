/*
 * Keeps per-book download records for the signed-in user and reacts to their changes. A state
 * change can show a toast for errors or completion. Observers are then told on the UI thread
 * through DownloadStateNotifyTask, and the record can also be written to the database on a
 * single-thread save executor through DownloadStateSaveTask. When the account changes, a
 * UserPauseTask queued on a separate single-thread executor scans a snapshot of downloadInfoMap.
 * It pauses that user's running downloads, and each pause goes back through notifyStateChanged.
 */
package com.melnetro.android.features.bookdownload;

import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载书籍状态管理类
 * 封装了状态获取与变更，并处理账户变化
 */
public class BookDownloadManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Iterated by DownloadStateNotifyTask on the UI thread, and only for records whose user id
     * equals currentUserId.
     */
    List<DownloadObserver> downloadListeners;
    /**
     * Created lazily by getSaveExecutor. It has one thread, so database writes run one at a time
     * in the order they were queued.
     */
    private ExecutorService saveExecutor;
    /**
     * Created lazily by getNotifyExecutor. It runs UserPauseTask, so pausing a previous user's
     * downloads happens off the caller's thread.
     */
    private ExecutorService notifyExecutor;
    /**
     * Values are what pauseUserDownloads scans. No entry is added or removed by the code here.
     */
    private HashMap<String, BookDownloadStateInfo> downloadInfoMap = new HashMap<String, BookDownloadStateInfo>();
    /**
     * Compared against each record's user id in DownloadStateNotifyTask, so observers only hear
     * about the current user's books.
     */
    String currentUserId;

    /**
     * 用户状态变化处理
     *
     * @param lastUserId 变化前用户
     * @param curUserId  当前用户
     */
    final void onUserChanged(String lastUserId, String curUserId) {
        // The current id is read from AccountUtils, not taken from curUserId. The curUserId
        // parameter only takes part in deciding whether to pause lastUserId.
        currentUserId = AccountUtils.getUserId();
        // Nothing is paused when the previous id is empty or equals the new one. The pause runs on
        // the notify executor, not on the caller's thread.
        if (!TextUtils.isEmpty(lastUserId) && !TextUtils.equals(lastUserId, curUserId)) {
            // 用户变化：暂停 lastUserId 的下载
            getNotifyExecutor().execute(new UserPauseTask(this, lastUserId));
        }
    }

    /**
     * 暂停下载
     *
     * @param bookDownState 下载状态信息
     * @return true:有下载操作
     */
    public boolean pauseDownload(BookDownloadStateInfo bookDownState) {
        // Waiting (101) and preparing (104) records pass isRunning() but are left alone here. So a
        // pause only acts on a 103 record whose download state is DOWNLOADING or NOT_START.
        if (bookDownState == null || bookDownState.isWaiting() || bookDownState.isPreparing()) {
            return false;
        } else if (bookDownState.isRunning()) {
            // The query key is the Uri string that the download manager returned when the file was
            // enqueued.
            DownloadManager.getInstance().pause(Uri.parse(bookDownState.getDownloadQueryKey()));
            // setDownState recomputes uiState. With localState 103 and DOWNLOAD_PAUSED it becomes
            // 4, which notifyStateChanged then reads.
            bookDownState.setDownState(DownloadState.State.DOWNLOAD_PAUSED);
            // Passes immediate as true, so the paused state is also queued for a database write,
            // not only sent to observers.
            notifyStateChanged(bookDownState, true);
        } else {
            return false;
        }
        return true;

    }

    /**
     * 暂停指定用户的下载任务
     *
     * @param userId
     */
    final void pauseUserDownloads(String userId) {
        // Scans a copy of the values, so the loop never walks the map's live view while pausing.
        Collection<BookDownloadStateInfo> downloadStateInfos = downloadInfoMap.values();
        if (!downloadStateInfos.isEmpty()) {
            List<BookDownloadStateInfo> infoList = new ArrayList<BookDownloadStateInfo>();
            infoList.addAll(downloadStateInfos);
            // 暂停下载
            for (BookDownloadStateInfo downloadInfo : infoList) {
                if (TextUtils.equals(userId, downloadInfo.getUserId())) {
                    // This check lets waiting and preparing records through, but pauseDownload
                    // then rejects them and returns false.
                    if (downloadInfo.isRunning()) {
                        pauseDownload(downloadInfo);
                    }
                }
            }
        }
    }

    /**
     * 刷新下载状态
     *
     * @param downloadInfo
     * @param immediate    是否立即刷新（true：立即储存数据库）
     */
    private void notifyStateChanged(final BookDownloadStateInfo downloadInfo, boolean immediate) {
        if (downloadInfo == null) {
            Logger.error("BookDownloadManager", "updateDownloadStateChanged() error: info is null");
            return;
        }

        // Example: uiState 5 always shows the error toast. uiState 4 shows it only when there is
        // no network, so a user pause while online shows nothing. uiState 6 shows the finish
        // toast, and any other value shows no toast.
        final int uiState = downloadInfo.getUiState();

        // UI状态：4 暂停，5 错误，6 完成
        if (uiState == 5 || (uiState == 4 && !NetworkUtils.isNetworkAvailable())) {
            // 错误提示
            if (TextUtils.isEmpty(downloadInfo.getBookName())) {
                // Without a book name, the generic message is used instead of the one formatted
                // with the name.
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_error));
            } else {
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_book_error, downloadInfo.getBookName()));
            }
        } else if (uiState == 6) {
            // 提示下载成功
            if (TextUtils.isEmpty(downloadInfo.getBookName())) {
                ToastUtils.showMessage(MelneTroApplication.getAppContext().getString(R.string.download_tip_finish));
            } else {
                String text = MelneTroApplication.getAppContext().getString(R.string.download_tip_book_finish, downloadInfo.getBookName());
                ToastUtils.showMessage(text);
            }
        }

        // 本地下载状态变化
        MelneTroApplication.runOnUiThread(new DownloadStateNotifyTask(this, downloadInfo));

        // Observers are notified whatever immediate is; only the database write depends on it.
        if (immediate) {
            // 立即保存数据库
            getSaveExecutor().execute(new DownloadStateSaveTask(this, downloadInfo));
        }
    }

    /**
     * Runs on the save executor through DownloadStateSaveTask, never on the UI thread from this
     * class.
     */
    final void saveState(BookDownloadStateInfo downloadInfo) {
        BookDownloadDBControl.getInstance().saveDownloadInfo2(downloadInfo);

        if (DEBUG) {
            Logger.error("BookDownloadManager", "updateDownloadStateChanged: saveDB: localState=" + downloadInfo.getLocalState() + ", UI state=" + downloadInfo.getUiState());
        }
    }

    /**
     * Not synchronized. The field is created on the first call that needs it and reused
     * afterwards.
     */
    private ExecutorService getSaveExecutor() {
        if (saveExecutor == null) {
            saveExecutor = Executors.newSingleThreadExecutor();
        }
        return saveExecutor;
    }

    private ExecutorService getNotifyExecutor() {
        if (notifyExecutor == null) {
            notifyExecutor = Executors.newSingleThreadExecutor();
        }
        return notifyExecutor;
    }

}
