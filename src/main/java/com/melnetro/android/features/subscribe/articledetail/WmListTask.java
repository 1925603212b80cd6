/*
 * Work-thread step after ArticleResponseTask: given the loaded ArticleDetailData, it fetches
 * follow state for the id held in its share title and returns it for FollowInfoTask.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.features.subscribe.category.wmlist.FollowWmManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class WmListTask extends Task {

    final ArticleDetailState articleState;

    WmListTask(ArticleDetailState state, RunningStatus runningStatus) {
        super(runningStatus);
        this.articleState = state;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        if (param != null && param instanceof ArticleDetailData) {
            return new FollowWmManager().fetchFollowState(((ArticleDetailData)param).getShareTitle());
        }
        // A null or non-article param, from a failed load, ends the chain with null.
        return null;
    }
}
