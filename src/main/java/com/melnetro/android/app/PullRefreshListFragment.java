/*
 * Base fragment that hosts a ListView inside a pull-to-refresh view that fills a FrameLayout.
 * onCreateView builds the views, and then onInitView applies the three enable flags, registers
 * this fragment as the refresh listener and installs the adapter from createAdapter. The flags are
 * read only at that point, so the setters take effect only when called before the view is created.
 * The refresh callbacks do nothing here; subclasses override them.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.pullrefresh.PullRefreshView;

public abstract class PullRefreshListFragment extends BaseActionBarState implements
		PullRefreshListener.OnRefreshListener<ListView> {

	protected ListView mListView;
	protected PullRefreshView pullRefreshLayout;
	protected Context mContext;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getContext();
		FrameLayout root = new FrameLayout(mContext);
		pullRefreshLayout = new PullRefreshView(mContext);
		// The list view belongs to the pull-refresh view; onInitView runs after this line, so
		// mListView is already set when it uses it.
		mListView = pullRefreshLayout.getRefreshableView();
		onInitView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(pullRefreshLayout, params);
		return root;
	}
	
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
	    mPullRefreshEnabled = pullRefreshEnabled;
	}
	
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	    this.mScrollLoadEnabled = scrollLoadEnabled;
	    // Scroll loading and pull loading are exclusive: enabling one disables the other.
	    mPullLoadEnabled = !mScrollLoadEnabled;
	}
	
	protected void onInitView() {
	    pullRefreshLayout.setPullRefreshEnabled(mPullRefreshEnabled);
		pullRefreshLayout.setPullLoadEnabled(mPullLoadEnabled);
		pullRefreshLayout.setScrollLoadEnabled(mScrollLoadEnabled);
		pullRefreshLayout.setOnRefreshListener(this);
		mListView.setAdapter(createAdapter());
	}
	

	
	abstract protected BaseAdapter createAdapter();
	
	@Override
    public void onPullDownToRefresh(PullRefreshListener<ListView> refreshView) {}


    @Override
    public void onPullUpToRefresh(PullRefreshListener<ListView> refreshView) {}

	}
