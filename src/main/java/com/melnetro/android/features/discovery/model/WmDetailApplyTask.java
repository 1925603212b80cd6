/*
 * Applies a wm detail page result on the UI thread, taking the FeedResult returned by
 * WmDetailDataManager.fetchWmDetail. Read items are flagged dirty here, and then a non-empty list
 * replaces items and notifies observers. hasMore always comes from the server result. The
 * LoadResult sent to the callback also carries the wm info and the not-exist flag from that
 * result.
 */
package com.melnetro.android.features.discovery.model;

import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.features.discovery.feed.entity.FeedResult;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.AppServiceManager;
import com.melnetro.android.utils.CollectionUtils;

import java.util.List;

class WmDetailApplyTask extends Task {

    final WmDetailDataManager dataManager;

    final ResultCallback callback;

    WmDetailApplyTask(WmDetailDataManager dataManager, RunningStatus status, ResultCallback callback) {
        super(status);

        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object object) {
        // fetchWmDetail returns null on failure, which fails this check and posts a warning.
        if (object instanceof FeedResult) {
            final List<FeedItem> newItems = ((FeedResult) object).getFeedList();

            int count = Math.max(CollectionUtils.size(newItems), 0);

            if (count > 0) {
                // for notify data set changed
                int oldSize = dataManager.items.size();

                // Dirty marking happens here on the UI thread, because the fetch step returns the
                // raw result; the other managers do this inside their fetch methods.
                for (FeedItem item : newItems) {
                    FeedRepository feedRepository = AppServiceManager.getService(FeedRepository.class);
                    if (feedRepository.isRead(item.articleId)) {
                        item.dirty = true;
                    }
                }

                // oldSize was read before this clear so it can be compared with count. For
                // example, 8 old and 8 new items give notifyRangeChanged(0, 8).
                dataManager.items.clear();
                dataManager.items.addAll(newItems);

                // A full notification is sent when the list was empty or its size changed; otherwise
                // positions 0 to count-1 are reported changed.
                if (oldSize <= 0 || oldSize != count) {
                    dataManager.observable.notifyChanged();
                } else {
                    dataManager.observable.notifyRangeChanged(0, count);
                }
            }

            // hasMore is set even when the list is empty, so an empty page can still turn paging
            // off.
            dataManager.hasMore = ((FeedResult) object).hasMore();

            IDataController.LoadResult result = new IDataController.LoadResult();
            result.count = count;
            result.wmInfo = ((FeedResult) object).getWmInfo();
            result.hasMore = dataManager.hasMore;
            // wmInfo and wmNotExist are forwarded whatever the item count, so the caller can act
            // on them even when no items arrive.
            result.wmNotExist = ((FeedResult) object).isWmNotExist();
            CallbackPoster.postInfo(callback, null, result);
        } else {
            CallbackPoster.postWarning(callback, null, null);
        }
        return null;
    }
}
