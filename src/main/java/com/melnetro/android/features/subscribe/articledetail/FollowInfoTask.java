/*
 * Final UI-thread step of the article load: when WmListTask produced a WmInfo, it is handed to the
 * state to create or refresh the follow control.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FollowInfoTask extends Task {

    final ArticleDetailState articleState;

    FollowInfoTask(ArticleDetailState state, RunningStatus runningStatus) {
        super(runningStatus);
        this.articleState = state;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        // A null param or any other type, such as after a failed load, is passed through
        // untouched.
        if (param != null && param instanceof WmInfo) {
            articleState.onFollowInfo((WmInfo)param);
        }
        return param;
    }
}
