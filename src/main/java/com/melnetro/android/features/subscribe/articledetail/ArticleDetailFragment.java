/*
 * A page that shows no content of its own and only drives loading through an IDataController.
 * bindData stores the listener and the controller, then either shows the net error view or starts
 * loadData. loadData guards with mLoadingMore, so at most one loadMore runs at a time.
 * LoadMoreCallback clears that flag and reports back through onLoadMoreFinish, which shows the
 * error view for code 2 and otherwise notifies the content listener; the retry button runs
 * loadData again.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.viewpager.Destroyable;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ReflectProxyFactory;
import com.melnetro.android.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ArticleDetailFragment extends BaseActionBarState implements FixedConflictViewPager.ScrollListener, Destroyable {

    /**
     * Set by loadData just before loadMore and cleared by LoadMoreCallback when a result arrives;
     * isLoadingMore exposes it.
     */
    AtomicBoolean mLoadingMore = new AtomicBoolean(false);

    private IDataController<FeedItem> mDataController;

    private ArticleContentListener contentListener;

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(container, savedInstanceState);
        setupActionBar();

        return view;
    }

    /**
     * Leaves the title blank and sets a close icon whose listener finishes the hosting activity;
     * it does nothing when there is no action bar.
     */
    private void setupActionBar() {
        ActionBar bar = getBdActionBar();
        if (bar != null) {
            bar.setTitle("");
            bar.setLeftZoneImageSrc(R.drawable.img_close);
            bar.setLeftZoneOnClickListener(new ArticleCloseListener(this));
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The body is a bare empty View.
        return new View(getContext());
    }

    public void bindData(ArticleContentListener l, IDataController<FeedItem> dataController) {
        this.contentListener = l;
        this.mDataController = dataController;
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetErrorView();
        } else {
            loadData();
        }
    }

    private void loadData() {
        // Skips when no controller is bound or a load is already in flight, so repeated retries do
        // not stack loadMore calls.
        if (mDataController != null && !mLoadingMore.get()) {
            dismissNetErrorView();
            showLoadingView();
            mLoadingMore.set(true);
            // The callback is created once and reused for every later load.
            if (loadMoreCallback == null) {
                loadMoreCallback = new LoadMoreCallback(this);
            }
            mDataController.loadMore(ReflectProxyFactory.wrap(loadMoreCallback));
        }
    }


    private ResultCallback<IDataController.LoadResult> loadMoreCallback;

    @Override
    public void showLoadingView() {
        showLoadingView(null, true, true);
    }

    final void onLoadMoreFinish(int errcode, String errmsg, IDataController.LoadResult result) {
        // 2: network error
        if (errcode == 2) {
            showNetErrorView();
        } else if (contentListener != null) {
            contentListener.onContentChanged();
        }
    }

    @Override
    protected void onRetryClicked(View v) {
        // Without a network the toast is shown, but loadData still runs.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
        }
        loadData();
    }

    @Override
    public boolean canScroll() {
        // Always reports true to the pager.
        return true;
    }

    public boolean isLoadingMore() {
        return mLoadingMore.get();
    }
}
