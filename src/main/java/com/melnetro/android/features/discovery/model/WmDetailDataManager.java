/*
 * Manages the item list for one wm detail page, identified by wmId, which setWmId must supply
 * before loadLatest or fetchPage send requests. It has no local cache: refresh always answers with
 * an error, and fetchPage returns pages without storing them. loadLatest runs a fetch task and
 * then WmDetailApplyTask on the TaskManager passed in at construction.
 */
package com.melnetro.android.features.discovery.model;

import android.util.Pair;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.discovery.feed.FeedRequester;
import com.melnetro.android.features.discovery.feed.entity.FeedResult;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.NetworkUtils;

import java.util.List;

/**
 * 自媒体详情页的数据管理器
 */
public class WmDetailDataManager extends FeedDataManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private String wmId;

    public WmDetailDataManager(TaskManager manager) {
        super(manager);
    }

    @Override
    public void refresh(ResultCallback<IDataController.LoadResult> callback) {
        // This manager has no cached data, so refresh posts an error instead of queuing tasks.
        CallbackPoster.postError(callback, null, null);
    }

    @Override
    public String getManagerName() {
        return "WmDetailDataManager";
    }

    @Override
    public void loadLatest(ResultCallback callback) {
        // When offline, a warning is posted and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            CallbackPoster.postWarning(callback, null, null);
            return;
        }
        taskManager
                .addTask(new WmDetailFetchTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new WmDetailApplyTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    /**
     * Always requests with cursor "0"/"0" instead of using the current items. It returns the whole
     * FeedResult, or null when the response is missing or unhandled.
     */
    final FeedResult fetchWmDetail() {
        // request mode 2 (latest)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestWmFeed(wmId,
                "0", "0", 2);
        if (resultInfo == null || !resultInfo.isDealt()) {
            return null;
        }
        return resultInfo.getResult();
    }

    /**
     * Unlike the other managers, pages here are not written to any FeedDao; a null return means
     * the request failed.
     */
    @Override
    protected Pair<List<FeedItem>, Boolean> fetchPage(String lastId, String lastPtime) {
        // request mode 1 (more)
        ResultInfo<FeedResult> resultInfo = FeedRequester.requestWmFeed(wmId, lastId, lastPtime, 1);
        if (resultInfo != null && resultInfo.isDealt()) {
            FeedResult result = resultInfo.getResult();
            return new Pair<List<FeedItem>, Boolean>(result.getFeedList(), result.hasMore());
        }
        return null;
    }

    public void setWmId(String wmId) {
        this.wmId = wmId;
    }
}
