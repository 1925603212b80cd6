/*
 * Applies cached recommended feed items on the UI thread, after SuggestLoadCacheTask has read them
 * during refresh. A non-empty list replaces the manager's items, sets hasMore and fires a full
 * change notification. The count is then posted back through the callback.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CollectionUtils;

import java.util.List;

class SuggestApplyFeedsTask extends Task {

    final SuggestFeedDataManager dataManager;

    final ResultCallback callback;

    SuggestApplyFeedsTask(SuggestFeedDataManager dataManager, RunningStatus status, ResultCallback callback) {
        super(status);

        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        // Anything other than a list, including null, gets a warning instead of a result.
        if (object instanceof List) {
            final List<FeedItem> newItems = (List<FeedItem>) object;

            int count = Math.max(CollectionUtils.size(newItems), 0);

            // An empty cache leaves items and hasMore untouched, but count 0 is still reported as
            // info.
            if (count > 0) {
                dataManager.hasMore = true;

                dataManager.items.clear();
                dataManager.items.addAll(newItems);
                dataManager.observable.notifyChanged();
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
