/*
 * Search screen that lists WmInfo entries for a keyword, one page at a time. A new search queues
 * three tasks: show loading on the UI thread, fetch the first page on a worker thread, then
 * replace the list on the UI thread. Pulling up queues a fetch keyed on the last entry's id and
 * appends the page. showResult controls paging: load-more stays on only while the server reports
 * more entries. Follow events arrive over the EventBus between onCreate and onDestroy and update
 * the matching entry.
 */
package com.melnetro.android.features.subscribe.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.search.SearchBaseActivity;
import com.melnetro.android.features.search.SearchLayout;
import com.melnetro.android.features.search.SearchSource;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.WmListAdapter;
import com.melnetro.android.features.subscribe.search.data.SearchData;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.pullrefresh.PullRefreshView;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.List;

public class MoreWmListSearchActivity extends SearchBaseActivity implements PullRefreshListener.OnRefreshListener<ListView> {

    private PullRefreshView refreshLayout;
    /**
     * ShowLoadingTask reads this view to scroll back to the top.
     */
    ListView mListView;
    /**
     * LoadMoreTask reads this adapter to find the last entry's id for the next page.
     */
    WmListAdapter adapter;

    /**
     * Current keyword. LoadMoreTask reads it when it asks for the next page, so it has to follow
     * the latest search.
     */
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The refresh view is built before super.onCreate so that createResultView always has a
        // non-null view to return.
        refreshLayout = new PullRefreshView(this);
        keyword = getIntent().getStringExtra("extra.keyword");
        super.onCreate(savedInstanceState);
        setSeachTextHint(getResources().getString(R.string.feed_search_more_wm_hint));
        initView(keyword);
        EventBus.register(this);
    }

    private void initView(String keyword) {
        // Pull-down stays off; pull-up loading is switched on or off by showResult according to
        // wmHasMore.
        refreshLayout.setPullRefreshEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        mListView = refreshLayout.getRefreshableView();
        adapter = new WmListAdapter(mListView, this);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        refreshLayout.setOnScrollListener(new MoreWmListScrollListener(this));
        setEmptyViewParams(new EmptyView.EmptyViewBuilder().setTextRes(R.string.feed_search_wm_empty).setIconRes(R.drawable.img_wm_empty));
    }

    @Override
    public SearchLayout.StatisticsHandler createStatisticsHandler() {
        // Returns null, so this screen hands no statistics handler to the search layout.
        return null;
    }

    @Override
    public View createResultView(ViewGroup parent) {
        return refreshLayout;
    }

    @Override
    public SearchSource createSearchSource() {
        return new MoreWmListDataSource();
    }

    @Override
    public void onAction(SearchSource.SearchSuggestion suggestion) {
        // A missing suggestion or suggestion text is ignored and no search starts.
        if (suggestion == null || suggestion.text == null) {
            return;
        }
        search(suggestion.text.toString());
    }

    /**
     * The task manager runs the tasks in the order they are added: loading view, fetch and
     * replace. The keyword field is updated first so that later load-more pages use the new
     * keyword.
     */
    private void search(String keyword) {
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
        }
        getTaskManager()
                .addTask(new ShowLoadingTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new KeywordSearchTask(this, Task.RunningStatus.WORK_THREAD, keyword))
                .addTask(new SearchResultTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    /**
     * A null searchData means the fetch failed: the loading view closes, the error view appears
     * and the list is left as it was. Otherwise resetList picks replace or append, the pull-up
     * spinner finishes, and load-more follows wmHasMore. For example, a first page with no entries
     * and wmHasMore false leaves the adapter empty, turns load-more off and shows the empty view.
     */
    final void showResult(SearchData searchData, boolean resetList) {
        if (searchData == null) {
            dismissLoadingView();
            showNetErrorView();
            return;
        }
        dismissEmptyView();
        List<WmInfo> wmList = searchData.wmArticles;
        boolean hasMore = searchData.wmHasMore;
        if (resetList) {
            adapter.resetWmList(wmList);
        } else {
            adapter.appendWmList(wmList);
        }
        refreshLayout.onPullUpRefreshComplete();
        refreshLayout.setScrollLoadEnabled(hasMore);
        refreshLayout.setHasMoreData(hasMore);
        dismissLoadingView();
        if (adapter.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingView(null, true, true);
    }

    @Override
    public void onPullDownToRefresh(PullRefreshListener<ListView> refreshView) {
        // Pull-down refresh is disabled for this list.
    }

    @Override
    public void onPullUpToRefresh(PullRefreshListener<ListView> refreshView) {
        // The fetch runs on a worker thread and the append runs on the UI thread; no loading view
        // is shown for paging.
        getTaskManager().addTask(new LoadMoreTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ApplyResultTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    @Override
    protected void onRetryClicked(View view) {
        // Retries with the current keyword; it can be null if no search has run and no keyword
        // came with the intent.
        search(keyword);
    }

    @Override
    public boolean isHistoryEnabled() {
        return false;
    }

    @Override
    protected boolean isSuggestEnabled() {
        return true;
    }

    /**
     * Unregisters before super.onDestroy, balancing the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(FollowEventObject eventObject) {
        List<WmInfo> list = adapter.getWmList();
        for (WmInfo item : list) {
            if (TextUtils.equals(item.getWmId(), eventObject.wmId)) {
                item.setFollowed(eventObject.isFollowed);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        dismissEmptyView();
    }
}
