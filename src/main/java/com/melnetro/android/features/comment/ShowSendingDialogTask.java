/*
 * A UI-thread step for the detail page's reply flow. If the input view exists it calls
 * consumeBackPress on it, then shows the sending dialog that CommentResultTask later dismisses.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.R;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowSendingDialogTask extends Task {
    final BookCommentDetailActivity activity;

    ShowSendingDialogTask(BookCommentDetailActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        if (activity.inputView != null) {
            activity.inputView.consumeBackPress();
        }
        activity.showLoadingDialog(activity.getString(R.string.sending));
        return null;
    }
}
