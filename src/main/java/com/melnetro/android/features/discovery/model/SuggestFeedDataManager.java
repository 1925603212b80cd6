/*
 * Manages the recommended feed the same way the subscribe manager handles its feed, but with cache
 * slot 1 and feed type 1. refresh loads the local cache, loadLatest fetches the newest page and
 * rewrites the cache, and fetchPage appends further pages. Each load queues a worker-thread task
 * that calls a package-private method here, then a UI-thread task that writes into the shared
 * items list and answers the callback.
 */
package com.melnetro.android.features.discovery.model;

import android.util.Pair;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.discovery.feed.FeedRequester;
import com.melnetro.android.features.discovery.feed.entity.FeedResult;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.AppServiceManager;
import com.melnetro.android.utils.CollectionUtils;
import com.melnetro.android.utils.NetworkUtils;

import java.util.List;

/**
 * 推荐的数据管理器
 */
public class SuggestFeedDataManager extends FeedDataManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public SuggestFeedDataManager() {
        super(new TaskManager("SuggestFeedDataManager_TaskManager"));
    }

    @Override
    public void refresh(ResultCallback<IDataController.LoadResult> callback) {
        // The cache is read off the UI thread, and SuggestApplyFeedsTask then applies it.
        taskManager
                .addTask(new SuggestLoadCacheTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new SuggestApplyFeedsTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    @Override
    public String getManagerName() {
        return "SuggestFeedDataManager";
    }

    @Override
    public void loadLatest(ResultCallback<IDataController.LoadResult> callback) {
        // When offline, the callback gets a warning immediately and no task is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            CallbackPoster.postWarning(callback, null, null);
            return;
        }

        // The cursor is the first item's id and publish time, or "0"/"0" when the list is empty.
        // For example, a pTime of 1500 is sent as "1500".
        String lastId = "0";
        String lastPtime = "0";
        if (!items.isEmpty()) {
            FeedItem item = items.get(0);
            lastId = item.articleId;
            lastPtime = String.valueOf(item.pTime);
        }

        taskManager
                .addTask(new SuggestFetchTask(this, Task.RunningStatus.WORK_THREAD, lastId, lastPtime))
                .addTask(new SuggestApplyTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    final List<FeedItem> loadCachedFeeds() {
        // 1: recommended feed cache
        FeedDao dao = FeedDao.getInstance(1);
        return dao.getAll();
    }

    /**
     * Runs on the worker thread. It returns null when the response is missing or unhandled, which
     * SuggestApplyTask turns into a warning. Otherwise it returns the server list, which may be
     * empty.
     */
    final List<FeedItem> fetchFeeds(String markId, String timeMark) {
        // request mode 2 (latest), feed type 1 (recommended)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestFeedPage(markId, timeMark, 2, 1);
        if (resultInfo == null || !resultInfo.isDealt()) {
            return null;
        }

        List<FeedItem> newArticles = resultInfo.getResult().getFeedList();
        if (!CollectionUtils.isEmpty(newArticles)) {
            // Items already read according to FeedRepository are flagged dirty before caching and
            // display.
            for (FeedItem item : newArticles) {
                FeedRepository feedRepository = AppServiceManager.getService(FeedRepository.class);
                if (feedRepository.isRead(item.articleId)) {
                    item.dirty = true;
                }
            }

            FeedDao dao = FeedDao.getInstance(1);
            // Clearing first leaves only this batch in the cache. An empty list skips the rewrite
            // and keeps the previous cache.
            dao.clearDb();
            dao.append2(newArticles);
        }
        return newArticles;
    }

    /**
     * Paging request. It appends the page to the cache without clearing it and pairs the page with
     * the server's hasMore; a null return signals failure.
     */
    @Override
    protected Pair<List<FeedItem>, Boolean> fetchPage(String lastId, String lastPtime) {
        // request mode 1 (more), feed type 1 (recommended)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestFeedPage(lastId, lastPtime, 1, 1);
        if (resultInfo == null || !resultInfo.isDealt()) {
            return null;
        }

        List<FeedItem> newArticles = resultInfo.getResult().getFeedList();
        FeedDao dao = FeedDao.getInstance(1);
        dao.append2(newArticles);

        return new Pair<List<FeedItem>, Boolean>(newArticles, resultInfo.getResult().hasMore());
    }

}
