/*
 * Coordinates book downloads for the signed-in user. A start request passes DownloadHelper's
 * checks; then a BookDownloadTask, cached in downloadInfos under a "userId_bookId" key, runs on a
 * three-thread pool. Each state change is toasted and posted to registered observers on the UI
 * thread. The stop, delete and user-switch paths take tasks out of the map before cancelling them,
 * then wake any thread parked on mLock through notifyLock. Reads fall back from the in-memory task
 * to BookDownloadDBControl rows, and release() undoes the account listener and pool set up by the
 * constructor.
 */
package com.melnetro.android.features.bookdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 书籍下载管理
 */
public class BookDownloadApi {
    static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance;
     * release sets it back to null.
     */
    private static volatile BookDownloadApi instance;
    /**
     * Kept free of duplicates by the contains check in addObserver, and iterated on the UI thread
     * by notifyDownloadState2.
     */
    List<DownloadObserver> downloadObservers = new ArrayList<>();
    /**
     * Tasks keyed by buildKey(userId, bookId); writers lock on this map itself, not on mLock, and
     * startDownload reuses an entry already present instead of making a new task.
     */
    final Map<String, BookDownloadTask> downloadInfos = new HashMap<>();
    /**
     * Monitor used only by waitLock and notifyLock, separate from the map's lock.
     */
    private final Object mLock = new Object();
    ExecutorService executor;
    /**
     * Cached current user id used for every key built for the current user; onUserChanged
     * refreshes it.
     */
    String userId;

    /**
     * Forwards account switches to onUserChanged with both uids.
     */
    private OnAccountStatusChangedListener accountListener = new OnAccountStatusChangedListener() {
        @Override
        public void onAccountChanged(Account oldAccount, Account newAccount) {
            onUserChanged(oldAccount.uid, newAccount.uid);
        }
    };

    /**
     * The pool must exist before initDownloadStates, which submits its reset job to it.
     */
    private BookDownloadApi() {
        executor = Executors.newFixedThreadPool(3);
        initDownloadStates();
        AccountProvider.getAccountManager().addStatusListener(accountListener);
        userId = AccountUtils.getUserId();
    }

    /**
     * Double-checked locking on the class object; release is static synchronized, so it holds the
     * same monitor and cannot interleave with construction.
     */
    public static BookDownloadApi getInstance() {
        if (instance == null) {
            synchronized (BookDownloadApi.class) {
                if (instance == null) {
                    instance = new BookDownloadApi();
                }
            }
        }
        return instance;
    }

    public void addObserver(DownloadObserver observer) {
        if (observer != null && !downloadObservers.contains(observer)) {
            downloadObservers.add(observer);
        }
    }

    public void removeObserver(DownloadObserver observer) {
        if (observer != null && downloadObservers.contains(observer)) {
            downloadObservers.remove(observer);
        }
    }

    public void startDownload(final String bookId) {
        startDownload(bookId, null);
    }

    /**
     * The runnable may run at once or later from a confirmation dialog, so the key uses userId as
     * it is at run time. A cached task has its UI state reset and is submitted to the pool again,
     * then observers get its current info and the optional refreshable is refreshed.
     */
    public void startDownload(final String bookId, final Refreshable refreshable) {
        if (DEBUG) {
            Logger.info("BookDownloadApi", "start Download Book: " + bookId);
        }
        DownloadHelper.startDownloadWithChecks(bookId, new Runnable() {
            @Override
            public void run() {
                String key = buildKey(userId, bookId);
                BookDownloadTask task;
                // Get-or-create under the map lock so two quick starts of one book share a single
                // task object.
                synchronized (downloadInfos) {
                    task = downloadInfos.get(key);
                    if (task == null) {
                        task = new BookDownloadTask(userId, bookId);
                        downloadInfos.put(key, task);
                    } else if (DEBUG) {
                        Logger.info("BookDownloadApi", "start Download, the task is in cache");
                    }
                }
                task.resetUiState();
                executor.execute(task);
                notifyDownloadState2(task.getDownloadInfo());
                if (refreshable != null) {
                    refreshable.refresh();
                }
            }
        });
    }

    /**
     * Removes the task under the map lock and cancels it outside the lock; an unknown book only
     * logs in debug. Example: userId "u1" and bookId "b7" look up "u1_b7".
     */
    public void stopDownload(String bookId) {
        String key = buildKey(userId, bookId);
        if (DEBUG) {
            Logger.error("BookDownloadApi", "stop userId_bookId= " + key);
        }
        BookDownloadTask task = null;
        synchronized (downloadInfos) {
            if (downloadInfos.containsKey(key)) {
                task = downloadInfos.get(key);
                downloadInfos.remove(key);
            } else if (DEBUG) {
                Logger.error("BookDownloadApi", "stop error, have not download Info: bookId= " + bookId);
            }
        }
        if (task != null) {
            task.cancel();
            // wake threads blocked in waitLock()
            notifyLock();
        }
    }

    public void cancelCurrentUserDownloads() {
        cancelUserDownloads(userId);
    }

    /**
     * Iterates a copy because entries are removed from the map. Each key is built from the task's
     * own user id, not the cached current one.
     */
    public void cancelUserDownloads(String targetUserId) {
        // Holds the map lock for the whole sweep, so notifyLock runs inside it and the lock order
        // is downloadInfos then mLock. Example: with tasks u1_b1 and u2_b2 and targetUserId "u1",
        // only u1_b1 is removed and cancelled.
        synchronized (downloadInfos) {
            Collection<BookDownloadTask> collection = downloadInfos.values();
            List<BookDownloadTask> datas = new ArrayList<>(collection.size());
            datas.addAll(collection);
            for (BookDownloadTask task : datas) {
                if (TextUtils.equals(targetUserId, task.getUserId())) {
                    downloadInfos.remove(buildKey(task.getUserId(), task.getBookId()));
                    task.cancel();
                    // wake threads blocked in waitLock()
                    notifyLock();
                }
            }
        }
    }

    /**
     * Handles each book as stopDownload does but calls delete on the task, then removes all listed
     * rows for the cached user in one database call. bookIds must be non-null, since the loop
     * iterates it directly.
     */
    public void deleteDownloads(List<String> bookIds) {
        for (String bookId : bookIds) {
            String key = buildKey(userId, bookId);
            if (DEBUG) {
                Logger.error("BookDownloadApi", "delete userId_bookId= " + key);
            }
            BookDownloadTask task = null;
            synchronized (downloadInfos) {
                if (downloadInfos.containsKey(key)) {
                    task = downloadInfos.get(key);
                    downloadInfos.remove(key);
                } else if (DEBUG) {
                    Logger.error("BookDownloadApi", "delete error, have not download Info: bookId= " + bookId);
                }
            }
            if (task != null) {
                task.delete();
                // wake threads blocked in waitLock()
                notifyLock();
            }
        }
        BookDownloadDBControl.getInstance().deleteUserDownloads(userId, bookIds);
    }

    /**
     * Prefers the live task's info and falls back to the stored row, corrected by
     * checkDownloadFile; returns null when neither exists.
     */
    public BookDownloadStateInfo getDownloadInfo(String bookId) {
        BookDownloadStateInfo info = null;
        String key = buildKey(userId, bookId);
        if (!downloadInfos.isEmpty() && downloadInfos.containsKey(key)) {
            info = downloadInfos.get(key).getDownloadInfo();
        }

        if (info == null) {
            info = BookDownloadDBControl.getInstance().queryDownloadInfo(userId, bookId);
            checkDownloadFile(info);
        }
        return info;
    }

    /**
     * Rows arrive with live queue progress merged in by the database layer, and each is then
     * passed through checkDownloadFile; a null result is returned as is.
     */
    public List<BookDownloadStateInfo> loadUserDownloadInfos() {
        List<BookDownloadStateInfo> infos = BookDownloadDBControl.getInstance().queryUserDownloadInfos(userId);
        if (infos != null && !infos.isEmpty()) {
            for (BookDownloadStateInfo info : infos) {
                checkDownloadFile(info);
            }
        }
        return infos;
    }

    /**
     * Only the in-memory object changes; the row is not saved back. Example: local state 103 with
     * DOWNLOADING becomes DOWNLOAD_PAUSED, while local state 103 with any other down state is left
     * alone.
     */
    public void checkDownloadFile(BookDownloadStateInfo info) {
        if (info != null && info.getLocalState() == 103
                && info.getDownState() == DownloadState.State.DOWNLOADING) {
            if (DEBUG) {
                Logger.error("BookDownloadApi", "checkDownloadFile error state: enter downloading file progress, " +
                        "but not download");
            }
            info.setDownState(DownloadState.State.DOWNLOAD_PAUSED);
        }
    }

    /**
     * Returns true at the first task whose info reports running; an empty map gives false.
     */
    public boolean hasRunningTask() {
        for (BookDownloadTask runnable : downloadInfos.values()) {
            if (runnable.getDownloadInfo().isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The positive button cancels the current user's downloads before calling the listener, which
     * receives a null view.
     */
    public void showExitConfirm(final View.OnClickListener listener) {
        Activity currentActivity = MelneTroApplication.getInstance().getCurrentActivity();
        new AlertDialog.Builder(currentActivity)
                .setMessage(R.string.download_tip_exit)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCurrentUserDownloads();
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .setShowTitle(false)
                .show2();
    }

    /**
     * Tears down the old instance before dropping it, so the next getInstance builds a fresh pool
     * and registers the account listener again.
     */
    public synchronized static void release() {
        BookDownloadApi current = instance;
        if (current != null) {
            current.clear();
        }
        instance = null;
    }

    /**
     * Infos for any other user are dropped. showStateToast is invoked on the calling thread, while
     * observers are called on the UI thread in registration order.
     */
    public void notifyDownloadState2(final BookDownloadStateInfo info) {
        if (!TextUtils.equals(userId, info.getUserId())) {
            if (DEBUG) {
                Logger.error("BookDownloadApi", "notifyDownloadState() " +
                        "not current user: mUserId= " + userId + ", downloadUserId= " + info.getUserId());
            }
            return;
        }
        showStateToast(info);
        MelneTroApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : downloadObservers) {
                    observer.onDownloadStateChanged(info.getBookId(), info);
                }
            }
        });
    }

    /**
     * userId is re-read from AccountUtils rather than taken from newUserId. Old downloads are
     * cancelled only when the old id is non-empty and differs: old "u1" with new "u2" cancels u1's
     * tasks, while old "" or an unchanged id cancels nothing.
     */
    final void onUserChanged(String oldUserId, String newUserId) {
        userId = AccountUtils.getUserId();
        if (!TextUtils.isEmpty(oldUserId) && !TextUtils.equals(oldUserId, newUserId)) {
            cancelUserDownloads(oldUserId);
        }
    }

    /**
     * States other than 4, 5 and 6 show nothing, and the book name goes into the message only when
     * it is non-empty.
     */
    private void showStateToast(BookDownloadStateInfo info) {
        int uiState = info.getUiState();
        if (uiState == 5 ||
                (uiState == 4 && !NetworkUtils.isNetworkAvailable())) {
            // state 5, or state 4 while the network is unavailable
            if (TextUtils.isEmpty(info.getBookName())) {
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_error));
            } else {
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_book_error, info.getBookName()));
            }
        } else if (uiState == 6) {
            if (TextUtils.isEmpty(info.getBookName())) {
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_finish));
            } else {
                ToastUtils.showMessage(MelneTroApplication.getAppContext()
                        .getString(R.string.download_tip_book_finish, info.getBookName()));
            }
        }
    }

    /**
     * Runs the database reset of interrupted states on the download pool instead of the
     * constructing thread.
     */
    private void initDownloadStates() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BookDownloadDBControl.getInstance().resetInterruptedStates();
            }
        });
    }

    /**
     * Drops observers and the account listener and shuts the pool down. Cached tasks are left as
     * they are.
     */
    private void clear() {
        downloadObservers.clear();
        executor.shutdown();
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
        DownloadHelper.reset();
    }

    /**
     * Blocks the caller on mLock until a notifyLock call; no condition is checked, so any notify
     * wakes every waiter. Interruption and other exceptions are printed and the method returns.
     */
    public void waitLock() {
        try {
            synchronized (mLock) {
                if (DEBUG) {
                    Logger.error("BookDownloadApi", "   waitLock...." + Thread.currentThread().getId());
                }
                mLock.wait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wakes all threads waiting in waitLock; each task cancel or delete in this class is followed
     * by a call here.
     */
    public void notifyLock() {
        try {
            synchronized (mLock) {
                if (DEBUG) {
                    Logger.error("BookDownloadApi", "   notifyLock..." + Thread.currentThread().getId());
                }
                mLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: uid "u1" and bookId "b7" give "u1_b7"; a null uid becomes "null_b7" through string
     * concatenation.
     */
    final String buildKey(String uid, String bookId) {
        return uid + "_" + bookId;
    }
}
