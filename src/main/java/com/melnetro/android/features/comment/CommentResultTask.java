/*
 * A UI-thread step for BookCommentDetailActivity's reply flow. It dismisses the loading dialog,
 * then casts its input to ResultInfo<CommentInfo> and passes it to the activity's
 * handleCommentResult, returning null.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CommentResultTask extends Task {
    final BookCommentDetailActivity activity;

    CommentResultTask(BookCommentDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        activity.dismissLoadingDialog();
        activity.handleCommentResult((ResultInfo<CommentInfo>) obj);
        return null;
    }
}
