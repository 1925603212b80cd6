/*
 * Worker-thread step of ActionBarFollowHelper.reloadFollowState. It fetches the follow state of
 * the helper's source id and returns it as a Boolean, the input that FollowViewUpdateTask expects.
 */
package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.features.subscribe.category.wmlist.FollowWmManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FollowListFetchTask extends Task{
    final ActionBarFollowHelper helper;

    FollowListFetchTask(ActionBarFollowHelper helper, RunningStatus runningStatus) {
        super(runningStatus);
        this.helper = helper;
    }

    @Override
    public Object onExecute(TaskManager lastManager, Object input) {
        return new FollowWmManager().fetchFollowState(helper.wmId).isFollowed();
    }
}
