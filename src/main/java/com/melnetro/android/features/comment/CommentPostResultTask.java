/*
 * The final UI-thread step of the editor's send chain. It dismisses the loading dialog shown by
 * PrepareSendTask, then casts its input to ResultInfo and hands it to handleCommentResult.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class CommentPostResultTask extends Task {
    final BookCommentEditActivity activity;

    CommentPostResultTask(BookCommentEditActivity bookcommenteditactivity, RunningStatus runningstatus) {
        super(runningstatus);
        activity = bookcommenteditactivity;
    }

    @Override
    public java.lang.Object onExecute(TaskManager taskmanager, java.lang.Object obj) {
        activity.dismissLoadingDialog();
        activity.handleCommentResult((ResultInfo) obj);
        return null;
    }
}
