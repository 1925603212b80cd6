/*
 * Runs a BaseTask on its own thread, then refreshes the BookModel and posts a PageRefreshTask
 * built from this loader through CommonUtils.runOnUiThread. After that, and only when
 * downloadCatalog is set, it calls the task's onPrepare. With no task it skips all of this and
 * calls onBookLoaded on the listener instead. The listener is read on the worker thread, so
 * setListener must be called before start for that call to reach it.
 */
package com.melnetro.android.reader.business;

import android.content.Context;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.business.task.BaseTask;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

public class BookContentLoader extends Thread {
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private Context mContext;
    private final BaseTask task;
    private boolean downloadCatalog = false;
    private BookModel bookModel;
    ReaderPresenter2 listener;

    public BookContentLoader(Context context, BaseTask task, boolean downloadCatalog, BookModel book) {
        this.mContext = context;
        this.task = task;
        this.downloadCatalog = downloadCatalog;
        this.bookModel = book;
    }

    @Override
    public void run() {
        // A null task is the only failure path here; exceptions thrown by task.run or onPrepare
        // are not caught in this method.
        if (task != null) {
            this.task.run(this.mContext);
            if (DEBUG) {
                Logger.debug("BookContentLoaderThread", "===refreshPageView start===");
            }
            refreshPageView();
            if (DEBUG) {
                Logger.debug("BookContentLoaderThread", "===refreshPageView end===");
            }
            if (this.downloadCatalog) {
                if (DEBUG) {
                    Logger.debug("BookContentLoaderThread", "===download catalog start===");
                }
                this.task.onPrepare();
                if (DEBUG) {
                    Logger.debug("BookContentLoaderThread", "===download catalog end===");
                }
            }
        } else {
            notifyFailed();
        }

    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onBookLoaded();
        }
    }


    /**
     * bookModel is used without a null check, so a loader built with a non-null task must also get
     * a non-null book.
     */
    private void refreshPageView() {
        bookModel.refreshInfo();
        CommonUtils.runOnUiThread(new PageRefreshTask(this));
    }

    public void setListener(ReaderPresenter2 l) {
        this.listener = l;
    }
}
