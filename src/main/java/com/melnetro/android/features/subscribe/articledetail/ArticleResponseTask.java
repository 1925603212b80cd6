/*
 * UI-thread step of the article load chain. It takes the ResultInfo from FetchArticleTask, gives a
 * successful article to applyArticle or the error to showLoadError, and returns the article for
 * WmListTask.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ArticleResponseTask extends Task {

    final ArticleDetailState articleState;

    ArticleResponseTask(ArticleDetailState state, RunningStatus runningStatus) {
        super(runningStatus);
        this.articleState = state;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object param) {
        // Stays null on any failure, which makes WmListTask skip the follow lookup.
        ArticleDetailData result = null;
        ResultInfo infoResult = (ResultInfo)param;
        if (infoResult != null) {
            if (infoResult.isDealt()) {
                result = (ArticleDetailData)infoResult.getResult();
                articleState.applyArticle(result);
            } else {
                articleState.showLoadError(infoResult.getErrCode(), infoResult.getErrMsg());
            }
        } else {
            articleState.showLoadError(null, null);
        }
        return result;
    }
}
