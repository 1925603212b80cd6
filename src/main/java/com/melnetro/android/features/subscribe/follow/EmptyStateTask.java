/*
 * First UI-thread step of each FollowActivity load. It swaps the empty and error views for the
 * loading view only while the adapter has no rows, so a page load on a filled list leaves the
 * screen alone.
 */
package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class EmptyStateTask extends Task {
    final FollowActivity activity;

    EmptyStateTask(FollowActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager lastManager, Object input) {
        // 列表为空时先隐藏emptyview并显示loading, 再隐藏错误界面
        if (activity.adapter.isEmpty()) {
            activity.dismissEmptyView();
            activity.showLoadingView();
            activity.dismissNetErrorView();
        }
        return null;
    }
}
