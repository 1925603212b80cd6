/*
 * Runs the book the detail activity already holds through handleBookInfo again. It returns null
 * instead of passing its input parameter on.
 */
package com.melnetro.android.features.bookdetail;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ReloadDetailTask extends Task {
    final BookDetailActivity activity;

    ReloadDetailTask(BookDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        activity.handleBookInfo(activity.bookInfo);
        return null;
    }
}
