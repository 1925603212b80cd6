/*
 * UI-thread step of ActionBarFollowHelper.reloadFollowState. It takes the Boolean from
 * FollowListFetchTask and binds it to the follow view of each registered bar that has the helper's
 * menu item. Input that is not a Boolean changes nothing.
 */
package com.melnetro.android.features.subscribe.follow;

import com.melnetro.android.app.ActionBar;
import com.melnetro.android.features.subscribe.category.wmlist.FollowView;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.menu.MenuItem;

class FollowViewUpdateTask extends Task{
    final ActionBarFollowHelper helper;

    FollowViewUpdateTask(ActionBarFollowHelper helper, RunningStatus runningStatus) {
        super(runningStatus);
        this.helper = helper;
    }

    @Override
    public Object onExecute(TaskManager lastManager, Object input) {
        if (input instanceof Boolean) {
            for (ActionBar bar : helper.barList) {
                MenuItem menuItem = bar.findMenuItem(helper.actionBarItemId);
                if (menuItem != null) {
                    ((FollowView) menuItem.getCustomView()).bindWmState(helper.wmId, (Boolean) input);
                }
            }
        }
        return null;
    }
}
