/*
 * Worker-thread step of a FollowActivity load. It returns the next page from the activity's
 * loader, or null on failure, as the input for FollowResultTask.
 */
package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FollowRequestTask extends Task{
    final FollowActivity activity;

    FollowRequestTask(FollowActivity activity, RunningStatus runningStatus) {
        super(runningStatus);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager lastManager, Object input) {
        return activity.followLoader.fetchFollowList();
    }
}
