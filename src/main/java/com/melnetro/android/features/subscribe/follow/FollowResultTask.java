package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.core.account.AccountProvider;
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
        // needLogin comes from the fetch just run: the server does not know the session, so the
        // user signs in, and the account listener then clears the list and loads it again.
        if (activity.followLoader.getNeedLogin()) {
            AccountProvider.getAccountManager().loginWithAccount(activity, null);
        } else {
            activity.showLoadedData(input);
        }
        return null;
    }
}
