package com.melnetro.android.features.discovery.model;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.ui.ResultCallback;

import java.util.List;

/**
 * A paged list of items shown by a feed page. Results go through CallbackPoster: 1 success,
 * 2 network error or warning, 3 error.
 */
public interface IDataController<T> {

    List<T> getItems();

    boolean isEmpty();

    boolean hasMore();

    /**
     * Fills the list from local data.
     */
    void refresh(ResultCallback<LoadResult> callback);

    /**
     * Replaces the list with the newest page.
     */
    void loadLatest(ResultCallback<LoadResult> callback);

    /**
     * Appends the page after the last item.
     */
    void loadMore(ResultCallback<LoadResult> callback);

    void clear();

    void resume();

    void pause();

    void registerObserver(DataObserver observer);

    void unregisterObserver(DataObserver observer);

    class LoadResult {
        public int count;
        public boolean hasMore;
        public WmInfo wmInfo;
        public boolean wmNotExist;
    }

    interface DataObserver {
        void onChanged();

        void onItemRangeRemoved(int positionStart, int itemCount);

        void onItemRangeInserted(int positionStart, int itemCount);

        void onItemRangeChanged(int positionStart, int itemCount);
    }

    class SearchResult {
        /**
         * Recommended accounts, filled when the query matched nothing.
         */
        public List<WmInfo> articleResults;
        public List<WmInfo> wmResults;
        public int totalCount;
        public boolean hasMoreArticles;
        public boolean hasMoreWm;
        public ResultType resultType;

        public enum ResultType {
            RECOME_RESULT,
            WM_ARTICLES_RESULT,
            ONLY_ARTICLES_RESULT,
            ONLY_WMRESULT
        }
    }
}
