/*
 * Decides whether the book can be opened: it reads the previous task's result as a yes/no flag and
 * either opens the book in the reader activity or shows the book_unsupport toast and closes the
 * activity.
 */
package com.melnetro.android.reader.activity;

import com.melnetro.android.R;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class BookCheckTask extends Task {
    final BookModel book;
    final ReaderBaseActivity activity;

    BookCheckTask(ReaderBaseActivity activity, RunningStatus runningStatus, BookModel book) {
        super(runningStatus);
        this.activity = activity;
        this.book = book;
    }

    @Override
    public Object onExecute(TaskManager manager, Object preResult) {
        // A null or non-Boolean result counts as false, so only a Boolean true opens the book.
        boolean isCanLoad = preResult != null && preResult instanceof Boolean ? (boolean) preResult : false;
        if (isCanLoad) {
            activity.openBook(book);
        } else {
            ToastHelper.show(R.string.book_unsupport);
            activity.finish();
        }
        return null;
    }
}
