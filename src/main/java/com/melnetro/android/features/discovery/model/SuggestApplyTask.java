/*
 * Applies the result of a recommended-feed loadLatest request on the UI thread. The input is what
 * SuggestFeedDataManager.fetchFeeds returns: the item list, or null on failure. A non-empty list
 * replaces items, notifies observers, sets hasMore and records the first item's id and publish
 * time in DiscoverySettings as the recommended-feed cursor.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.features.discovery.feed.DiscoverySettings;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CollectionUtils;

import java.util.List;

class SuggestApplyTask extends Task {

    final SuggestFeedDataManager dataManager;

    final ResultCallback callback;

    SuggestApplyTask(SuggestFeedDataManager dataManager, RunningStatus status, ResultCallback callback) {
        super(status);

        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        // A null from a failed request is not a List, so it ends in a warning.
        if (object instanceof List) {
            final List<FeedItem> newItems = (List<FeedItem>) object;

            int count = Math.max(CollectionUtils.size(newItems), 0);

            // Unlike the subscribe counterpart, an empty response leaves items, hasMore and the
            // stored cursor unchanged and only reports count 0.
            if (count > 0) {

                // oldSize is read before the clear because the notification choice compares it
                // with count. For example, 10 old and 10 new items give notifyRangeChanged(0, 10).
                int oldSize = dataManager.items.size();

                dataManager.items.clear();
                dataManager.items.addAll(newItems);

                // A full notification is sent when the list was empty or its size changed; otherwise
                // positions 0 to count-1 are reported changed.
                if (oldSize <= 0 || oldSize != count) {
                    dataManager.observable.notifyChanged();
                } else {
                    dataManager.observable.notifyRangeChanged(0, count);
                }

                dataManager.hasMore = true;

                FeedItem item = dataManager.items.get(0);
                DiscoverySettings settings = new DiscoverySettings();
                settings.setLastItemId(item.articleId);
                settings.setLastItemPtime(item.pTime);
            }

            IDataController.LoadResult result = new IDataController.LoadResult();
            result.count = count;
            result.hasMore = dataManager.hasMore;
            CallbackPoster.postInfo(callback, null, result);
        } else {
            CallbackPoster.postWarning(callback, null, null);
        }
        return null;
    }
}
