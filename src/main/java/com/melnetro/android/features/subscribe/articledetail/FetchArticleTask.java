/*
 * First step of the article load, run on a work thread: it fetches the state's current articleId
 * and returns the ResultInfo for ArticleResponseTask.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FetchArticleTask extends Task {

    final ArticleDetailState articleState;

    FetchArticleTask(ArticleDetailState state, RunningStatus runningStatus) {
        super(runningStatus);
        this.articleState = state;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        return ArticleDetailModel.fetchArticle(articleState.articleId);
    }
}
