/*
 * The first UI-thread step of the editor's send chain. It hides the keyboard and shows the sending
 * dialog, which CommentPostResultTask dismisses after the post; it returns null, and
 * CommentPostTask does not use its input.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.R;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.CommonUtils;

class PrepareSendTask extends Task {
    final BookCommentEditActivity activity;

    PrepareSendTask(BookCommentEditActivity bookcommenteditactivity, RunningStatus runningstatus) {
        super(runningstatus);
        activity = bookcommenteditactivity;
    }

    @Override
    public java.lang.Object onExecute(TaskManager taskmanager, java.lang.Object obj) {
        CommonUtils.hideSoftInput(activity, activity.mCommentEdit);
        activity.showLoadingDialog(activity.getString(R.string.sending));
        return null;
    }
}
