/*
 * Base fragment for a pull-to-refresh feed list. It builds a RecyclerAdapter from four item
 * delegates, gets its data controller from the subclass, and registers a DataObserver so
 * controller changes reach the adapter. Loads start from doLoadLocal (refresh), pull-down
 * (loadLatest) and pull-up (loadMore). Each passes a callback object (LoadCallback,
 * RefreshCallback, LoadMoreCallback) that calls back into updateUI and updateLoadMoreState to
 * switch the loading, empty, error and footer states. The mRefreshing and mLoadingMore flags block
 * overlapping loads of each kind until the matching callback clears them.
 */
package com.melnetro.android.features.discovery.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.PullRefreshRecyclerFragment;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.subscribe.AuthorProfileFeedState;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailActivity;
import com.melnetro.android.features.subscribe.search.FeedSearchResultState;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.recyclerview.AdapterDelegate;
import com.melnetro.android.ui.recyclerview.DividerItemDecoration;
import com.melnetro.android.ui.recyclerview.ExtendRecyclerView;
import com.melnetro.android.ui.recyclerview.OnItemClickListener;
import com.melnetro.android.ui.recyclerview.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFeedState extends PullRefreshRecyclerFragment<RecyclerAdapter> implements OnItemClickListener<FeedItemTemplate.FeedItemViewHolder> {

    private static final String TAG = "BaseFeedState";
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Public so DataObserver, the callbacks and the detail screen can reach it. It stays null
     * until init runs, hence the null checks in onResume, onPause and onDestroy.
     */
    public IDataController<FeedItem> mDataController;

    /**
     * Bits added to every delegate when getAdapter builds the adapter, so setTemplateFlags only
     * has an effect if called before that. Zero adds nothing.
     */
    private int mTemplateFlags;
    private IDataController.DataObserver mDataObserver;
    /**
     * Passed to ArticleDetailActivity.start on each item click; defaults to true.
     */
    private boolean mNeedMarkHasRead = true;
    /**
     * States handled by updateUI. STATE_STOP_LOADING_NET_ERROR has no case in its switch, so it
     * changes no views.
     */
    public enum UI_STATE {
        STATE_START_LOADING,
        STATE_STOP_LOADING,
        STATE_STOP_LOADING_NET_ERROR
    }

    /**
     * Subclass hooks that hide or show their own empty view; updateUI calls them when loading
     * starts and stops.
     */
    protected abstract void dissmissOwnEmpty();
    protected abstract IDataController<FeedItem> onCreateDataController();
    protected abstract void showOwnEmpty();

    public void setNeedMarkHasRead(boolean will) {
        mNeedMarkHasRead = will;
    }

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        setScrollLoadEnabled(true);
        // init runs after super.createView, because it uses mRecyclerView, mAdapter and
        // mPullToRefreshRecyclerView.
        View view = super.createView(container, savedInstanceState);
        init();
        return view;
    }

    protected void init() {
        Resources resources = getResources();
        if(resources != null) {
            getRootView().setBackgroundColor(resources.getColor(R.color.color_window));
        }

        // 1: vertical list
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(),
                        1,
                        R.drawable.divider);
        itemDecoration.setDividerPadding(getContext().getResources().
                getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        itemDecoration.setSkipHeaderFooter(true);
        mRecyclerView.addItemDecoration(itemDecoration);

        // After a failed load-more, clicking the footer retries it (see FooterClickListener).
        mPullToRefreshRecyclerView.getFooterLoadingLayout().setOnClickListener(new FooterClickListener(this));
        mDataController = onCreateDataController();
        mAdapter.setData(mDataController.getItems(), true);
        // The observer is created once and reused if init runs again. Registering it is what
        // routes controller changes to the adapter, and onDestroy removes it.
        if (mDataObserver == null) {
            mDataObserver = new DataObserver(this);
        }
        mDataController.registerObserver(mDataObserver);
    }

    @Override
    protected RecyclerAdapter getAdapter() {
        List<AdapterDelegate> delegates = new ArrayList<>();
        delegates.add(new FeedTextItemAdapter());
        delegates.add(new BigImgFeedItem());
        delegates.add(new FeedThreeImageItemAdapter());
        delegates.add(new RightImgFeedItem());

        // Each delegate is cast to FeedItemTemplate, so every delegate in this list must extend it
        // for the flags to apply.
        if (mTemplateFlags != 0) {
            for (AdapterDelegate<FeedItem, FeedItemTemplate.FeedItemViewHolder> delegate : delegates) {
                FeedItemTemplate template = (FeedItemTemplate) delegate;
                template.addFlags(mTemplateFlags);
            }
        }
        RecyclerAdapter adapter = new RecyclerAdapter(delegates);
        // The fragment itself receives item clicks; onItemClick opens the detail screen.
        adapter.setOnItemClickListener((OnItemClickListener) this);
        adapter.setSelector(R.drawable.bg_common_item_selector);
        adapter.setSelectorEnabled(true);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDataController != null) {
            mDataController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDataController != null) {
            mDataController.pause();
        }
    }

    @Override
    public void onActionBarDoubleClick() {
        super.onActionBarDoubleClick();
        // A double tap on the action bar scrolls back to the top, but only when the list has rows.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public boolean onItemClick(RecyclerView.Adapter<FeedItemTemplate.FeedItemViewHolder> adapter, FeedItemTemplate.FeedItemViewHolder viewHolder, int position) {
        // Returns true only when an item exists at the position. The controller and the position
        // are handed to the detail screen together.
        FeedItem item = (FeedItem) mAdapter.getItem(position);
        boolean show = item != null;
        if (show) {
            ArticleDetailActivity.start(getActivity(), mDataController, position, mNeedMarkHasRead);
        }
    	return show;
    }

    public void doLoadLocal() {
        // The full loading view appears only when there is nothing to show; otherwise the old rows
        // stay visible. LoadCallback ends the loading state and schedules autoRefresh 300 ms
        // later.
        if (mDataController.isEmpty()) {
            updateUI(UI_STATE.STATE_START_LOADING);
        }
        mDataController.refresh(new LoadCallback(this));
    }

    protected void setTemplateFlags(int flags) {
        mTemplateFlags = flags;
    }

    /**
     * 回调接口，当往下拉时回调
     *
     * @param refreshView
     *            PullToRefreshView
     */
    @Override
    public void onPullDownToRefresh(PullRefreshListener<ExtendRecyclerView> refreshView) {
        doRefreshAndRefreshUI(refreshView);
    }

    /**
     * Set when loadLatest starts and cleared by RefreshCallback. A second pull-down arriving
     * meanwhile returns at once.
     */
    AtomicBoolean mRefreshing = new AtomicBoolean(false);

    /**
     * refreshView is not read, so autoRefresh can pass null.
     */
    protected void doRefreshAndRefreshUI(PullRefreshListener<ExtendRecyclerView> refreshView) {
        if (mRefreshing.get()) {
            return;
        }
        mRefreshing.set(true);
        if (mDataController.isEmpty()) {
            updateUI(UI_STATE.STATE_START_LOADING);
        }
        mDataController.loadLatest(new RefreshCallback(this));
    }

    /**
     * Same guard as mRefreshing, but for loadMore; LoadMoreCallback clears it.
     */
    AtomicBoolean mLoadingMore = new AtomicBoolean(false);

    /**
     * 回调接口，当往上拉时回调
     *
     * @param refreshView
     * PullToRefreshView
     */
    @Override
    public void onPullUpToRefresh(PullRefreshListener<ExtendRecyclerView> refreshView) {
        if (mLoadingMore.get()) {
            return;
        }
        mLoadingMore.set(true);
        mDataController.loadMore(new LoadMoreCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because init may never have run.
        if (mDataController != null && mDataObserver != null) {
            mDataController.unregisterObserver(mDataObserver);
        }
    }

    /**
     * For example, resultCode 1 with loadResult.count 3 ends loading, completes the pull-down and
     * resets the footer from hasMore. Any other code maps to STATE_STOP_LOADING_NET_ERROR, so only
     * the pull-down completes.
     */
    protected void onRefreshFinish(int resultCode, String message, IDataController.LoadResult loadResult) {
        // 1: success
        final boolean success = resultCode == 1;
        // A successful result with a null loadResult or a count of 0 leaves the footer state
        // untouched.
        final boolean hasLocalData = loadResult != null && loadResult.count > 0;
        if (success) {
            updateUI(UI_STATE.STATE_STOP_LOADING);
        } else {
            updateUI(UI_STATE.STATE_STOP_LOADING_NET_ERROR);
        }
        mPullToRefreshRecyclerView.onPullDownRefreshComplete();
        if (success && hasLocalData) {
            updateLoadMoreState(false);
        }
    }

    /**
     * Code 2 puts the footer into its error state. Any other code, success included, re-reads
     * hasMore.
     */
    protected void onLoadMoreFinish(int resultCode, String message, IDataController.LoadResult loadResult) {
        mPullToRefreshRecyclerView.onPullUpRefreshComplete();
        // 2: network error
        boolean error = resultCode == 2;
        updateLoadMoreState(error);
    }

    @Override
    public void showLoadingView() {
        showLoadingView(null, true, true);
    }

    /**
     * Starting a load hides the empty and error views, shows loading, and disables both gestures
     * so no second load starts from the list. Stopping re-enables the gestures only when there are
     * items.
     */
    protected void updateUI(UI_STATE state) {
        switch (state) {
            case STATE_START_LOADING:
                dissmissOwnEmpty();
                dismissNetErrorView();
                showLoadingView();
                mPullToRefreshRecyclerView.setPullRefreshEnabled(false);
                mPullToRefreshRecyclerView.setScrollLoadEnabled(false);
                break;
            case STATE_STOP_LOADING:
                dismissNetErrorView();
                setExtraViewVisible(true);
                // With an empty controller, the subclass's empty view shows and both gestures stay
                // as they were. Pull-down is never re-enabled for AuthorProfileFeedState or
                // FeedSearchResultState.
                if (mDataController.isEmpty()) {
                    showOwnEmpty();
                } else {
                    dissmissOwnEmpty();
                    if (!(this instanceof AuthorProfileFeedState ||
                            this instanceof FeedSearchResultState)) {
                        mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
                    }
                    mPullToRefreshRecyclerView.setScrollLoadEnabled(true);
                }
                dismissLoadingView();
                break;
        }
    }

    protected void updateLoadMoreState(boolean error) {
        // Scroll-load is switched off and the error flag is set. FooterClickListener checks that
        // flag before restarting load-more.
        if (error) {
            mPullToRefreshRecyclerView.setScrollLoadEnabled(false);
            mPullToRefreshRecyclerView.setLoadMoreError(true);
        } else {
            // hasMore alone decides whether scrolling to the end loads more and whether the footer
            // reports more data.
            boolean hasMore = mDataController.hasMore();
            mPullToRefreshRecyclerView.setScrollLoadEnabled(hasMore);
            mPullToRefreshRecyclerView.setLoadMoreError(false);
            mPullToRefreshRecyclerView.setHasMoreData(hasMore);
        }
    }

    /**
     * Empty hook; STATE_STOP_LOADING calls it with true.
     */
    protected void setExtraViewVisible(boolean visible) {
    }

    /**
     * Does nothing before the view exists. With items present, it asks the pull view for a
     * pull-down refresh with zero delay; with none, it loads directly, showing the full loading
     * view.
     */
    public void autoRefresh() {
        if (mPullToRefreshRecyclerView != null) {
            if (!mDataController.isEmpty()) {
                mPullToRefreshRecyclerView.doPullRefreshing(true, 0L);
            } else {
                doRefreshAndRefreshUI(null);
            }
        }
    }

    @Override
    protected void onRetryClicked(View v) {
        // Retry from the error view runs the same path as an automatic refresh.
        autoRefresh();
    }
}
