package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FollowResultTask extends Task{
    final FollowActivity activity;

    FollowResultTask(FollowActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager lastManager, Object input) {
        // needLogin comes from the fetch just run. In that case the list is cleared and loading
        // restarts, instead of showing the result.
        if (activity.followLoader.getNeedLogin()) {
            activity.reloadData();
        } else {
            activity.showLoadedData(input);
        }
        return null;
    }
}
