/*
 * The worker-thread step of the editor's send chain. It copies the editor text into mCommentData,
 * submits it and returns the submit result for the next task; its input object is ignored.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CommentPostTask extends Task {
    final BookCommentEditActivity activity;

    CommentPostTask(BookCommentEditActivity bookcommenteditactivity, RunningStatus runningstatus) {
        super(runningstatus);
        activity = bookcommenteditactivity;
    }

    @Override
    public java.lang.Object onExecute(TaskManager taskmanager, java.lang.Object obj) {
        activity.syncCommentToData();
        return CommentSubmitHelper.submitComment(activity.mCommentData);
    }
}
