/*
 * Applies the outcome of a subscribe "load latest" request on the UI thread. The input is the Pair
 * built by SubscribeFeedDataManager.fetchFeeds: the fetched items and a flag saying whether the
 * request was handled. On success it replaces the in-memory list, notifies observers, sets hasMore
 * and stores the first item's id and publish time in DiscoverySettings as the subscribe cursor. An
 * empty response instead clears the list, turns hasMore off and resets that cursor.
 */
package com.melnetro.android.features.discovery.model;

import android.util.Pair;

import com.melnetro.android.features.discovery.feed.DiscoverySettings;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CollectionUtils;

import java.util.List;

class SubscribeApplyFeedsTask extends Task {

    final SubscribeFeedDataManager dataManager;

    final ResultCallback callback;

    SubscribeApplyFeedsTask(SubscribeFeedDataManager dataManager, RunningStatus status, ResultCallback callback) {
        super(status);

        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        if (object instanceof Pair) {
            final Pair<List<FeedItem>, Boolean> pair = (Pair<List<FeedItem>, Boolean>) object;
            final List<FeedItem> newItems = pair.first;

            // A false flag means the request failed, so the list in the pair is ignored and only a
            // warning is posted.
            if (!pair.second) {
                // 没有把对应的数据处理好
                CallbackPoster.postWarning(callback, null, null);
            } else {
                int count = Math.max(CollectionUtils.size(newItems), 0);

                if (count > 0) {

                    // for notify data set changed
                    int oldSize = dataManager.items.size();

                    // oldSize must be read before this clear, because the notification choice
                    // compares it with count. For example, 20 old and 20 new items give
                    // notifyRangeChanged(0, 20), while 20 old and 15 new give notifyChanged.
                    dataManager.items.clear();
                    dataManager.items.addAll(newItems);

                    // An empty list or a changed size gets a full change notification; otherwise
                    // positions 0 to count-1 are reported changed.
                    if (oldSize <= 0 || oldSize != count) {
                        dataManager.observable.notifyChanged();
                    } else {
                        dataManager.observable.notifyRangeChanged(0, count);
                    }

                    dataManager.hasMore = true;

                    // The first item after the swap supplies the cursor, the same position
                    // loadLatest reads with items.get(0).
                    FeedItem item = dataManager.items.get(0);
                    DiscoverySettings settings = new DiscoverySettings();
                    settings.setSubsLastItemId(item.articleId);
                    settings.setSubsLastItemPtime(item.pTime);
                } else if (count == 0) {
                    dataManager.items.clear();
                    dataManager.observable.notifyChanged();

                    dataManager.hasMore = false;

                    DiscoverySettings settings = new DiscoverySettings();
                    settings.setSubsLastItemId("0");
                    settings.setSubsLastItemPtime(0L);
                }

                IDataController.LoadResult result = new IDataController.LoadResult();
                result.count = count;
                result.hasMore = dataManager.hasMore;
                CallbackPoster.postInfo(callback, null, result);
            }
        } else {
            CallbackPoster.postWarning(callback, null, null);
        }
        return null;
    }
}
