/*
 * Returns the bookshelf bookmark for the activity's current book and ignores its input parameter.
 * OpenBookTask casts its own parameter to such a bookmark to decide how the reader opens.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadShelfBookTask extends Task {
    final BookDetailActivity activity;

    LoadShelfBookTask(BookDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        return BookMarkManager.getInstance().getBookMark(activity.bookInfo.getBookId());
    }
}
