/*
 * Shared paging core of the feed tabs. loadMore takes its cursor from the last item and runs
 * fetchPage on a worker thread through the TaskManager. ApplyPageTask then appends the page on the
 * UI thread, notifies the observers and posts to the callback. items and hasMore are public and
 * change through clear, removeItem and ApplyPageTask. A static registry of weakly held managers
 * lets removeItemFromAll reach every live list. Subclasses supply fetchPage, getManagerName,
 * refresh and loadLatest.
 */
package com.melnetro.android.features.discovery.model;

import android.text.TextUtils;
import android.util.Pair;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.CallbackPoster;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the feed data managers: keeps the items, pages them through fetchPage and tells the
 * registered observers about changes.
 */
public abstract class FeedDataManager implements IDataController<FeedItem> {

    /**
     * Every live manager, so that an article gone on the server can be dropped from all lists.
     */
    private static final Set<FeedDataManager> managers =
            Collections.newSetFromMap(new WeakHashMap<FeedDataManager, Boolean>());

    /**
     * loadMore chains two tasks on it, and the Pair returned by FetchPageTask is the object that
     * ApplyPageTask checks for.
     */
    protected final TaskManager taskManager;

    /**
     * Changed without locks by ApplyPageTask on the UI thread and by removeItem, and read by
     * loadMore for the cursor.
     */
    public final List<FeedItem> items = new ArrayList<>();

    public boolean hasMore;

    public final FeedObservable observable = new FeedObservable();

    public FeedDataManager(TaskManager taskManager) {
        this.taskManager = taskManager;
        // WeakHashMap is not synchronized, so every access to the set locks it. A manager no
        // longer referenced elsewhere drops out without being unregistered.
        synchronized (managers) {
            managers.add(this);
        }
    }

    /**
     * Fetches the page after lastId/lastPtime on a worker thread. Null means the request failed;
     * the Boolean is whether more pages exist.
     */
    protected abstract Pair<List<FeedItem>, Boolean> fetchPage(String lastId, String lastPtime);

    protected abstract String getManagerName();

    @Override
    public List<FeedItem> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadMore(ResultCallback<LoadResult> callback) {
        // An empty list sends "0" and "0" to ask for the first page. Otherwise a last item with
        // articleId "a9" and pTime 1500 sends "a9" and "1500".
        String lastId = "0";
        String lastPtime = "0";
        if (!items.isEmpty()) {
            FeedItem item = items.get(items.size() - 1);
            lastId = item.articleId;
            lastPtime = String.valueOf(item.pTime);
        }
        // The cursor is fixed when loadMore is called, not when the worker task runs.
        taskManager
                .addTask(new FetchPageTask(this, Task.RunningStatus.WORK_THREAD, lastId, lastPtime))
                .addTask(new ApplyPageTask(this, Task.RunningStatus.UI_THREAD, callback))
                .execute();
    }

    @Override
    public void clear() {
        // A whole-list change is signalled rather than a removed range, because every position
        // goes away.
        items.clear();
        hasMore = false;
        observable.notifyChanged();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void registerObserver(DataObserver observer) {
        observable.register(observer);
    }

    @Override
    public void unregisterObserver(DataObserver observer) {
        observable.unregister(observer);
    }

    /**
     * Removes the article from every live manager. Returns true if any list held it.
     */
    public static boolean removeItemFromAll(String articleId) {
        // The set is copied under the lock, and removeItem runs outside it, so observer callbacks
        // never run while the registry is locked.
        List<FeedDataManager> list;
        synchronized (managers) {
            list = new ArrayList<>(managers);
        }
        boolean removed = false;
        for (FeedDataManager manager : list) {
            // Using |= rather than || visits every manager even after one has already removed the
            // article.
            removed |= manager.removeItem(articleId);
        }
        return removed;
    }

    boolean removeItem(String articleId) {
        boolean removed = false;
        // Walking backwards keeps the indexes of unvisited items valid after a removal, and each
        // duplicate is removed and notified at its own index. For items [x, y, x], removing x
        // notifies (2, 1) and then (0, 1).
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).articleId, articleId)) {
                items.remove(i);
                observable.notifyRangeRemoved(i, 1);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * UI-thread step of loadMore: appends the fetched page, or posts code 2 when it failed.
     */
    static class ApplyPageTask extends Task {
        final FeedDataManager dataManager;
        final ResultCallback<LoadResult> callback;

        ApplyPageTask(FeedDataManager dataManager, RunningStatus status, ResultCallback<LoadResult> callback) {
            super(status);
            this.dataManager = dataManager;
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object onExecute(TaskManager taskManager, Object object) {
            if (object instanceof Pair) {
                Pair<List<FeedItem>, Boolean> page = (Pair<List<FeedItem>, Boolean>) object;
                // With a count of 0, no insert is signalled, but hasMore is still updated and the
                // callback still gets a success with count 0.
                int count = CollectionUtils.size(page.first);
                if (count > 0) {
                    int start = dataManager.items.size();
                    dataManager.items.addAll(page.first);
                    dataManager.observable.notifyRangeInserted(start, count);
                }
                // A null Boolean counts as no more pages.
                dataManager.hasMore = page.second != null && page.second;
                LoadResult result = new LoadResult();
                result.count = count;
                result.hasMore = dataManager.hasMore;
                CallbackPoster.postInfo(callback, null, result);
            } else {
                // Anything that is not a Pair, including the null of a failed fetchPage, posts a
                // warning with no result and leaves hasMore as it was.
                CallbackPoster.postWarning(callback, null, null);
            }
            return null;
        }
    }

    static class FetchPageTask extends Task {
        final FeedDataManager dataManager;
        final String lastId;
        final String lastPtime;

        FetchPageTask(FeedDataManager dataManager, RunningStatus status, String lastId, String lastPtime) {
            super(status);
            this.dataManager = dataManager;
            this.lastId = lastId;
            this.lastPtime = lastPtime;
        }

        @Override
        public Object onExecute(TaskManager taskManager, Object object) {
            return dataManager.fetchPage(lastId, lastPtime);
        }
    }

    /**
     * Hands list changes on to the registered observers.
     */
    public static class FeedObservable {
        private final List<DataObserver> observers = new ArrayList<>();

        void register(DataObserver observer) {
            // Null and already registered observers are ignored, so each observer is told once per
            // change.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        void unregister(DataObserver observer) {
            observers.remove(observer);
        }

        public void notifyChanged() {
            // Iterating backwards lets an observer unregister itself inside its callback without
            // the loop skipping the next one; the same holds for the other notify methods.
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }

        public void notifyRangeChanged(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public void notifyRangeInserted(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void notifyRangeRemoved(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }
}
