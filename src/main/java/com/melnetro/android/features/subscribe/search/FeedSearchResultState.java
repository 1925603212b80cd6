/*
 * Article search result page hosted by WmArticleSearchActivity: a RecyclerView feed from
 * SearchDataManager with two header views above it, a SearchHeaderListView that lists WmInfo
 * entries and an articles header. search stores the keyword, shows loading and starts the data
 * controller; SearchResultCallback then calls onLoadFinished, which on success passes the
 * SearchResult to showResult. showResult first hides every header part, then shows only the parts
 * that suit the result type. Follow events from the activity update the matching header-list
 * entry, and article clicks are reported to Statistics.
 */
package com.melnetro.android.features.subscribe.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.view.BaseFeedState;
import com.melnetro.android.features.discovery.view.FeedItemTemplate;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.WmListAdapter;
import com.melnetro.android.features.subscribe.search.data.SearchDataManager;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedSearchResultState extends BaseFeedState {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Backs the header list; it is reset on every showResult and scanned by onFollowEvent.
     */
    WmListAdapter adapter;

    SearchHeaderListView headerListView;

    /**
     * Sits below the header list in the feed and is shown only for result types that carry
     * articles.
     */
    private View artsHeaderView;

    /**
     * Last searched keyword. onRetryClicked reuses it, and bindAuthorList stores it on the header
     * list so the more link can open with it.
     */
    private String keyword;

    public FeedSearchResultState() {
        setNeedMarkHasRead(false);
    }

    @Override
    public View createView(ViewGroup parent, Bundle args) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        setTemplateFlags(2);
        View view = super.createView(parent, args);
        mPullToRefreshRecyclerView.setPullRefreshEnabled(false);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        initListView();
    }

    /**
     * addHeaders runs before setAdapter because older platform versions require ListView headers
     * and footers to be added before the adapter is set. The header list is added to the
     * RecyclerView before the articles header, so it appears above it.
     */
    private void initListView() {
        headerListView = new SearchHeaderListView(getContext());
        headerListView.setDivider(null);
        headerListView.setOnItemClickListener(new SearchItemClickListener(this));
        adapter = new WmListAdapter(headerListView, getContext());
        headerListView.addHeaders();
        headerListView.setAdapter(adapter);
        artsHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_feed_search_result_artsheader, null);
        mRecyclerView.addHeaderView(headerListView);
        mRecyclerView.addHeaderView(artsHeaderView);
        mRecyclerView.addOnScrollListener(new RecyclerScrollListener(this));
    }

    @Override
    protected IDataController<FeedItem> onCreateDataController() {
        // search casts mDataController to SearchDataManager, so this method must keep returning
        // that type.
        return new SearchDataManager(getTaskManager("Search"));
    }

    /**
     * The loading state is shown before the request starts; the outcome arrives later through
     * SearchResultCallback, which drops it if this state has been destroyed.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        updateUI(UI_STATE.STATE_START_LOADING);
        ((SearchDataManager) mDataController).search(this.keyword, new SearchResultCallback(this));
    }

    /**
     * Scrolls to the top whatever the outcome. Only result code 1 is treated as success; any other
     * code switches to the network-error state, and data is not read.
     */
    protected void onLoadFinished(int result, String error, IDataController.SearchResult data) {
        mRecyclerView.scrollToPosition(0);
        if (result == 1) {
            updateUI(UI_STATE.STATE_STOP_LOADING);
            mPullToRefreshRecyclerView.onPullDownRefreshComplete();
            showResult(data);
            if (DEBUG)
                Logger.debug("FeedSearchResultState", "refresh finish");
        } else {
            updateUI(UI_STATE.STATE_STOP_LOADING_NET_ERROR);
        }
    }

    /**
     * result must be non-null because resultType is read at once. Each call first hides all header
     * parts, clears the list and turns the scroll bar on, so nothing from the last search remains.
     * A type that matches no branch leaves everything hidden. For example, WM_ARTICLES_RESULT with
     * hasMoreWm true and totalCount 20 shows the author header, the separator, the header list and
     * the articles header, makes the more link visible and calls updateLoadMoreState(false).
     */
    private void showResult(IDataController.SearchResult result) {
        adapter.resetWmList(null);
        headerListView.getRecomeEmptyHeader().setVisibility(View.GONE);
        headerListView.getAuthorListHeader().setVisibility(View.GONE);
        headerListView.getBottomSepLine().setVisibility(View.GONE);
        headerListView.setVisibility(View.GONE);
        artsHeaderView.setVisibility(View.GONE);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        if (result.resultType.equals(IDataController.SearchResult.ResultType.RECOME_RESULT)) {
            mRecyclerView.setVerticalScrollBarEnabled(false);
            // Unlike the other branches, this one fills the list from articleResults rather than
            // wmResults, and it hides the vertical scroll bar.
            List<WmInfo> data = new ArrayList<>();
            data.addAll(result.articleResults);
            headerListView.getRecomeEmptyHeader().setVisibility(View.VISIBLE);
            headerListView.setVisibility(View.VISIBLE);
            adapter.resetWmList(data);
        } else if (result.resultType.equals(IDataController.SearchResult.ResultType.WM_ARTICLES_RESULT)) {
            // The adapter receives a fresh ArrayList with a copy of the entries rather than
            // result's own list.
            List<WmInfo> data = new ArrayList<>();
            data.addAll(result.wmResults);
            headerListView.bindAuthorList(result.hasMoreWm, keyword);
            headerListView.getAuthorListHeader().setVisibility(View.VISIBLE);
            headerListView.getBottomSepLine().setVisibility(View.VISIBLE);
            headerListView.setVisibility(View.VISIBLE);
            artsHeaderView.setVisibility(View.VISIBLE);
            adapter.resetWmList(data);
            if (result.totalCount > 0) {
                updateLoadMoreState(false);
            }
        } else if (result.resultType.equals(IDataController.SearchResult.ResultType.ONLY_ARTICLES_RESULT)) {
            artsHeaderView.setVisibility(View.VISIBLE);
            if (result.totalCount > 0) {
                updateLoadMoreState(false);
            }
        } else if (result.resultType.equals(IDataController.SearchResult.ResultType.ONLY_WMRESULT)) {
            List<WmInfo> data = new ArrayList<>();
            data.addAll(result.wmResults);
            headerListView.getAuthorListHeader().setVisibility(View.VISIBLE);
            headerListView.setVisibility(View.VISIBLE);
            adapter.resetWmList(data);
            headerListView.bindAuthorList(result.hasMoreWm, keyword);
        }
    }

    /**
     * Both empty-view hooks have no body, so nothing runs when the base class calls them.
     */
    @Override
    protected void showOwnEmpty() {
    }

    @Override
    protected void dissmissOwnEmpty() {
    }

    @Override
    protected void onRetryClicked(View view) {
        // Repeats the last search. keyword is null if no search has run yet.
        search(keyword);
    }

    /**
     * The base class handles every state first; for a network error this page also closes the
     * loading view and shows the error view.
     */
    @Override
    protected void updateUI(UI_STATE state) {
        super.updateUI(state);
        switch (state) {
            case STATE_STOP_LOADING_NET_ERROR:
                dismissLoadingView();
                showNetErrorView();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first entry whose wm id matches is updated. TextUtils.equals treats two nulls as
     * equal. The adapter is refreshed even if nothing matched.
     */
    public void onFollowEvent(FollowEventObject eventObject) {
        List<WmInfo> list = adapter.getWmList();
        for (WmInfo item : list) {
            if (TextUtils.equals(item.getWmId(), eventObject.wmId)) {
                item.setFollowed(eventObject.isFollowed);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The base click handling runs first and its result is returned unchanged; the click is then
     * reported with the article's id.
     */
    @Override
    public boolean onItemClick(RecyclerView.Adapter<FeedItemTemplate.FeedItemViewHolder> parent, FeedItemTemplate.FeedItemViewHolder viewHolder, int position) {
        boolean clicked = super.onItemClick(parent, viewHolder, position);

        FeedItem mItem = (FeedItem) mAdapter.getItem(position);
        Map<String, String> param = new HashMap<>();
        param.put("clickid", mItem.articleId);
        Statistics.trackClickWithParams("377", "9006", param);
        return clicked;
    }
}
