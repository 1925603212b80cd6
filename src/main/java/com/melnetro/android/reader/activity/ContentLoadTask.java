/*
 * Runs the activity's publicationLoader.fetchBookInfo for one book id and source. Whatever that
 * call returns becomes this task's result, and any result from an earlier step is ignored.
 */
package com.melnetro.android.reader.activity;

import android.content.Context;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ContentLoadTask extends Task {
    final Context context;
    final String bookId;
    final String bookSource;
    final ReaderBaseActivity activity;

    ContentLoadTask(ReaderBaseActivity activity, RunningStatus runningStatus,
                    Context context, String bookId, String bookSource) {
        super(runningStatus);
        this.activity = activity;
        this.context = context;
        this.bookId = bookId;
        this.bookSource = bookSource;
    }

    @Override
    public Object onExecute(TaskManager manager, Object preResult) {
        return activity.publicationLoader.fetchBookInfo(context, bookId, bookSource);
    }
}
