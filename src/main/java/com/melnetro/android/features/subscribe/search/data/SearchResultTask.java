/*
 * Turns the SearchData fetched by the previous task into a SearchResult and posts it to the
 * callback, or posts a warning when arg is not SearchData. It first empties the manager's items
 * and notifies observers, then picks one result type by priority: recommended list, then articles
 * with or without the wm list, then the wm list alone. Only the articles branch puts items into
 * the manager and updates its hasMore.
 */
package com.melnetro.android.features.subscribe.search.data;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController.SearchResult;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CollectionUtils;
import com.melnetro.android.utils.Logger;

import java.util.List;

class SearchResultTask extends Task {
    final SearchDataManager dataManager;
    final ResultCallback callback;

    SearchResultTask(SearchDataManager manager, RunningStatus status, ResultCallback callback) {
        super(status);
        dataManager = manager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager tm, Object arg) {
        // Null or any other type of arg goes to postWarning.
        if (arg instanceof SearchData) {
            // Cleared and notified before branching, so old items disappear even when this search
            // yields no articles.
            dataManager.items.clear();
            dataManager.observable.notifyChanged();
            List<FeedItem> list = ((SearchData) arg).articles;
            List<WmInfo> wmList = ((SearchData) arg).wmArticles;
            boolean wmHasMore = ((SearchData) arg).wmHasMore;
            List<WmInfo> recomList = ((SearchData) arg).recommendList;
            SearchResult result = new SearchResult();
            // A non-empty recommended list wins even if articles or wm lists also came back; those
            // are then not reported.
            if( recomList != null && !recomList.isEmpty() ){
                result.articleResults = recomList;
                result.resultType = SearchResult.ResultType.RECOME_RESULT;
            }else if(list != null && !list.isEmpty()){
                if(list != null && !list.isEmpty()) {
                    int size = Math.max(CollectionUtils.size(list), 0);
                    if(size > 0) {
                        // A full change is notified when items was empty beforehand, otherwise
                        // only positions 0 to size.
                        final int oldSize = dataManager.items.size();
                        dataManager.items.clear();
                        dataManager.items.addAll(list);
                        if(oldSize <= 0) {
                            dataManager.observable.notifyChanged();
                        }else{
                            dataManager.observable.notifyRangeChanged(0,size);
                        }
                    }
                    // The manager keeps hasMore for later paging; the result carries the same
                    // value.
                    dataManager.hasMore = ((SearchData) arg).hasMore;
                    // Count of articles in this page, e.g. 10 for a full page of the request size.
                    result.totalCount = size;
                    result.hasMoreArticles = dataManager.hasMore;
                    // A non-empty wm list alongside articles changes the type to the combined
                    // result.
                    if( wmList!= null && !wmList.isEmpty()){
                        result.wmResults = wmList;
                        result.hasMoreWm = wmHasMore;
                        result.resultType = SearchResult.ResultType.WM_ARTICLES_RESULT;
                    }else{
                        result.resultType = SearchResult.ResultType.ONLY_ARTICLES_RESULT;
                    }
                }else{
                    if (SearchDataManager.DEBUG) {
                        Logger.error("FeedSearchDataManager", "error!!!!!"+"search result" + " : " + "list:" + list.toString() + " wmlist:" + wmList.toString() + " "+"recomlist:"+recomList.toString());
                    }
                }
            }else{
                // Reached when both recommended and article lists are null or empty; wmList itself
                // may be null or empty and ONLY_WMRESULT is still reported.
                result.wmResults = wmList;
                result.hasMoreWm = wmHasMore;
                result.resultType = SearchResult.ResultType.ONLY_WMRESULT;
            }
            // Posted with a null second argument and the built result.
            CallbackPoster.postInfo(callback,null,result);
        } else {
            CallbackPoster.postWarning(callback,null,null);
        }
        return null;
    }
}
