/*
 * Hosts an ExtendRecyclerView inside a pull-to-refresh view in a FrameLayout, which is kept as
 * mContentRootView. onCreateView creates the views, then onInitView applies the enable flags,
 * registers this fragment for refresh callbacks, and stores and sets the adapter returned by
 * getAdapter. The flags are read only in onInitView, so the setters take effect only before the
 * view is created. Both refresh callbacks are empty; subclasses override them.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.pullrefresh.PullRefreshRecyclerView;
import com.melnetro.android.ui.recyclerview.ExtendRecyclerView;

public abstract  class PullRefreshRecyclerFragment<ADP extends RecyclerView.Adapter> extends BaseActionBarState implements
        PullRefreshListener.OnRefreshListener<ExtendRecyclerView> {

    public ExtendRecyclerView mRecyclerView;
    public PullRefreshRecyclerView mPullToRefreshRecyclerView;
    public ADP mAdapter;
    protected ViewGroup mContentRootView;
    protected Context mContext;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        FrameLayout root = new FrameLayout(mContext);
        mPullToRefreshRecyclerView = new PullRefreshRecyclerView(mContext);
        // The refreshable view is cast to ExtendRecyclerView, which the typed field and the
        // refresh listener type rely on.
        mRecyclerView = (ExtendRecyclerView) mPullToRefreshRecyclerView.getRefreshableView();

        onInitView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(mPullToRefreshRecyclerView, params);
        mContentRootView = root;
        return root;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        // Pull loading and scroll loading are kept opposite: setPullLoadEnabled(true) turns scroll
        // loading off, and setScrollLoadEnabled(true) turns pull loading off.
        mPullLoadEnabled = pullLoadEnabled;
        mScrollLoadEnabled = !mPullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        mPullLoadEnabled = !mScrollLoadEnabled;
    }

    protected void onInitView() {
        mPullToRefreshRecyclerView.setPullRefreshEnabled(mPullRefreshEnabled);
        mPullToRefreshRecyclerView.setPullLoadEnabled(mPullLoadEnabled);
        mPullToRefreshRecyclerView.setScrollLoadEnabled(mScrollLoadEnabled);
        mPullToRefreshRecyclerView.setOnRefreshListener(this);
        // The adapter is kept in mAdapter so subclasses can reach it with its concrete type ADP.
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract ADP getAdapter();

    @Override
    public void onPullDownToRefresh(PullRefreshListener<ExtendRecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullRefreshListener<ExtendRecyclerView> refreshView) {

    }

}
