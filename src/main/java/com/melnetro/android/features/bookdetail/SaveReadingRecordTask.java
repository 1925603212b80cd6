/*
 * Writes the book record given at construction to the local book database. It then returns its
 * input parameter unchanged, so the data handed to the next task is not altered.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class SaveReadingRecordTask extends Task {
    final BookDetailActivity activity;
    final PayBookInfo bookRecord;

    SaveReadingRecordTask(BookDetailActivity activity, RunningStatus runningStatus, PayBookInfo bookRecord) {
        super(runningStatus);
        this.activity = activity;
        this.bookRecord = bookRecord;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        BookInfoDBControl.getInstance().saveBookInfo(bookRecord);
        return param;
    }
}
