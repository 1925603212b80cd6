/*
 * Runs first in addToBookshelfThen: builds a bookmark record from the book, stores it through
 * BookMarkManager and returns the manager's integer result for AddBookmarkTask to read.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookshelf.data.BookMarkFactory;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class SaveBookmarkTask extends Task {
    @Override
    public Object onExecute(TaskManager manager, Object obj) {
        BookMarkInfo mark = BookMarkFactory.createFromDownload(bookInfo);
        int result = BookMarkManager.getInstance().addBookMark(mark);
        if (BookDetailActivity.DEBUG) {
            Logger.debug("BookDetailActivity", "addBookMark(): saveSuccess= " + result + ", mark= " + (mark == null ? "null" : mark.toString()));
        }
        // Becomes the next task's input; AddBookmarkTask treats 1 as success, 4 as a full shelf
        // and any other value as failure.
        return result;
    }

    final BookDetailActivity activity;
    final PayBookInfo bookInfo;

    SaveBookmarkTask(BookDetailActivity activity, RunningStatus runningStatus, PayBookInfo bookInfo) {
        super(runningStatus);
        this.activity = activity;
        this.bookInfo = bookInfo;
    }
}
