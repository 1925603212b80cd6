/*
 * Manages the subscribe feed, keeping the items list that the Subscribe* tasks read and write.
 * refresh fills it from the local cache; loadLatest and fetchPage fill it from the network. Each
 * public load queues a worker-thread task that calls a package-private method here, followed by a
 * UI-thread task that writes the result into items and answers the callback. Cache slot 2 and feed
 * type 2 are used throughout.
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
 * 订阅的数据管理器
 */
public class SubscribeFeedDataManager extends FeedDataManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public SubscribeFeedDataManager() {
        super(new TaskManager("SubscribeFeedDataManager_TaskManager"));
    }

    @Override
    protected String getManagerName() {
        return null;
    }

    @Override
    public void refresh(ResultCallback<IDataController.LoadResult> callback) {
        // The cache read runs off the UI thread, and only the apply step touches items and
        // observers.
        taskManager
                .addTask(new SubscribeLoadCacheTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new SubscribeApplyCacheTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    final List<FeedItem> loadCachedFeeds() {
        // 2: subscribe feed cache
        FeedDao dao = FeedDao.getInstance(2);
        return dao.getAll();
    }

    @Override
    public void loadLatest(ResultCallback<IDataController.LoadResult> callback) {
        // Without a network, nothing is queued and the callback gets a warning at once.
        if (!NetworkUtils.isNetworkAvailable()) {
            CallbackPoster.postWarning(callback, null, null);
            return;
        }

        // The request cursor comes from the first item in the list, or "0"/"0" when the list is
        // empty. For example, a pTime of 1500 is sent as "1500".
        String lastId = "0";
        String lastPtime = "0";
        if (!items.isEmpty()) {
            FeedItem item = items.get(0);
            lastId = item.articleId;
            lastPtime = String.valueOf(item.pTime);
        }

        taskManager
                .addTask(new SubscribeFetchFeedsTask(this, Task.RunningStatus.WORK_THREAD, lastId, lastPtime))
                .addTask(new SubscribeApplyFeedsTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    /**
     * Runs on the worker thread. It returns (null, false) when the response is missing or
     * unhandled, and otherwise the server list with true, the form SubscribeApplyFeedsTask
     * expects.
     */
    final Pair<List<FeedItem>, Boolean> fetchFeeds(String lastId, String lastPtime) {
        // request mode 2 (latest), feed type 2 (subscribe)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestFeedPage(lastId, lastPtime, 2, 2);
        if (resultInfo == null || !resultInfo.isDealt()) {
            return new Pair<>(null, false);
        }

        List<FeedItem> newArticles = resultInfo.getResult().getFeedList();
        if (!CollectionUtils.isEmpty(newArticles)) {
            // Items that FeedRepository reports as already read are marked dirty before they are
            // cached or shown.
            for (FeedItem item : newArticles) {
                FeedRepository feedRepository = AppServiceManager.getService(FeedRepository.class);
                if (feedRepository.isRead(item.articleId)) {
                    item.dirty = true;
                }
            }

            FeedDao dao = FeedDao.getInstance(2);
            // The cache is cleared first so it holds only this latest batch. An empty response
            // skips the rewrite and keeps the old cache, although the apply task still empties the
            // in-memory list.
            dao.clearDb();
            dao.append2(newArticles);
        }
        return new Pair<List<FeedItem>, Boolean>(newArticles, true);
    }

    /**
     * Paging request. Unlike fetchFeeds, it returns null on failure, appends to the cache without
     * clearing it, and takes hasMore from the server result.
     */
    @Override
    protected Pair<List<FeedItem>, Boolean> fetchPage(String lastId, String lastPtime) {
        // request mode 1 (more), feed type 2 (subscribe)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestFeedPage(lastId, lastPtime, 1, 2);
        if (resultInfo == null || !resultInfo.isDealt()) {
            return null;
        }

        List<FeedItem> newArticles = resultInfo.getResult().getFeedList();
        FeedDao dao = FeedDao.getInstance(2);
        dao.append2(newArticles);
        return new Pair<List<FeedItem>, Boolean>(newArticles, resultInfo.getResult().hasMore());
    }

}
