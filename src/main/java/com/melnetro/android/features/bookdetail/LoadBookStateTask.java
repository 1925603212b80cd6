/*
 * Looks up the stored bookmark and the download state for one book and returns them as a
 * two-element array, bookmark first and download state second. It does no UI work. ApplyBookTask
 * casts index 0 and index 1 in this same order, so changing the order here breaks that task.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadBookStateTask extends Task {
    final BookDetailActivity activity;
    final PayBookInfo book;

    LoadBookStateTask(BookDetailActivity activity, RunningStatus runningStatus, PayBookInfo bookInfo) {
        super(runningStatus);
        this.activity = activity;
        this.book = bookInfo;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        BookMarkInfo bookMarkInfo = BookMarkManager.getInstance().getBookMark(book.getBookId());
        BookDownloadStateInfo downloadInfo = BookDownloadApi.getInstance().getDownloadInfo(book.getBookId());

        // The array always has two entries, whatever the two lookups return.
        return new Object[]{bookMarkInfo, downloadInfo};
    }
}
