/*
 * Shows a pull-to-refresh list that is built only after login is verified. The flags set
 * beforehand are pushed into a new PullRefreshView in onInitView, which also sets the subclass's
 * adapter, and then the view becomes the content. The pull-down and pull-up callbacks do nothing
 * unless a subclass overrides them.
 */
package com.melnetro.android.app;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.pullrefresh.PullRefreshView;

/**
 * Activity showing a pull-to-refresh list. The list is built once login is verified (see
 * setLoginCheckEnabled), in {@link #initContent()}.
 */
public abstract class PullToRefreshListBaseActivity extends ActionBarActivity implements
        PullRefreshListener.OnRefreshListener<ListView> {

    protected ListView mListView;
    protected PullRefreshView mPullToRefreshView;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();
        initContent();
    }

    /**
     * Builds the list; the flag setters take effect only when called before this.
     */
    protected void initContent() {
        mPullToRefreshView = new PullRefreshView(this);
        mListView = mPullToRefreshView.getRefreshableView();
        // onInitView needs both fields assigned above, since it configures the view and sets the
        // adapter on mListView before the view is attached.
        onInitView();
        setContentView(mPullToRefreshView);
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        // Scroll loading and pull-up loading exclude each other, so setScrollLoadEnabled(false)
        // turns pull loading on even though it starts off.
        mPullLoadEnabled = !mScrollLoadEnabled;
    }

    protected void onInitView() {
        mPullToRefreshView.setPullRefreshEnabled(mPullRefreshEnabled);
        mPullToRefreshView.setPullLoadEnabled(mPullLoadEnabled);
        mPullToRefreshView.setScrollLoadEnabled(mScrollLoadEnabled);
        mPullToRefreshView.setOnRefreshListener(this);
        // createAdapter runs once for each call to initContent.
        mListView.setAdapter(createAdapter());
    }

    protected abstract BaseAdapter createAdapter();

    @Override
    public void onPullDownToRefresh(PullRefreshListener<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullRefreshListener<ListView> refreshView) {
    }
}
