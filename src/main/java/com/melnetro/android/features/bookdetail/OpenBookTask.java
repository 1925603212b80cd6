/*
 * Opens the reader for the activity's book, using the bookmark passed as the parameter when there
 * is one, then returns that parameter unchanged.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class OpenBookTask extends Task {
    final BookDetailActivity activity;

    OpenBookTask(BookDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        BookMarkInfo bookMarkInfo = (BookMarkInfo) param;
        // With no bookmark the reader opens from the book info alone. With a bookmark, the reader
        // gets both the bookmark and the book.
        if (bookMarkInfo == null) {
            ReadBookApi.openReaderByBook(activity, activity.bookInfo);
        } else {
            ReadBookApi.openReaderWithInfo(activity, bookMarkInfo, activity.bookInfo);
        }
        return param;
    }
}
