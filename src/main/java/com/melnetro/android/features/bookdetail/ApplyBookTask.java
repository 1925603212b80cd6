/*
 * Applies a loaded book to the detail activity. It takes the bookmark and download state from its
 * parameter, stores the book on the activity, registers the activity's download listener, and
 * refreshes the share button and the bottom buttons. It returns its input unchanged, so the same
 * pair is passed on.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ApplyBookTask extends Task {
    final BookDetailActivity activity;
    final PayBookInfo book;

    ApplyBookTask(BookDetailActivity activity, RunningStatus runningStatus, PayBookInfo bookInfo) {
        super(runningStatus);
        this.activity = activity;
        this.book = bookInfo;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        // param holds the bookmark and the download state of the book
        Object[] data = (Object[]) param;
        BookMarkInfo bookMarkInfo = null;
        BookDownloadStateInfo downloadMarkInfo = null;
        // A null or shorter array leaves both states null, and the bottom buttons are still
        // updated with them. Index 0 is the bookmark and index 1 the download state, the same
        // order LoadBookStateTask returns.
        if (data != null && data.length > 1) {
            bookMarkInfo = (BookMarkInfo) data[0];
            downloadMarkInfo = (BookDownloadStateInfo) data[1];
        }

        activity.bookInfo = book;
        BookDownloadApi.getInstance().addObserver(activity.downloadListener);
        activity.ensureShareButton();
        activity.updateBottomButtonState(book, bookMarkInfo, downloadMarkInfo);

        return param;
    }
}
