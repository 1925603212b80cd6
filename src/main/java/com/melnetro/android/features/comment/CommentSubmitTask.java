/*
 * Submits the detail activity's commentData and returns the result. Unlike CommentPostTask it
 * copies no text first, since CommentSubmitListener has already set the comment.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CommentSubmitTask extends Task {
    final BookCommentDetailActivity activity;

    CommentSubmitTask(BookCommentDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        return CommentSubmitHelper.submitComment(activity.commentData);
    }
}
