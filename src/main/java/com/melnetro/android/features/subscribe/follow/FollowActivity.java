/*
 * Shows the user's followed sources as a list that loads more pages on scroll, with
 * pull-to-refresh switched off. Each load runs EmptyStateTask, FollowRequestTask and
 * FollowResultTask in turn on the activity's task manager. FollowListLoader keeps the paging
 * cursor between calls, and showLoadedData appends the page and picks the empty or network-error
 * view. Follow changes posted on the event bus from other contexts update matching rows in place,
 * or mark the list for a full reload on the next onResume. An account switch also reloads it.
 */
package com.melnetro.android.features.subscribe.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.PullToRefreshListBaseActivity;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.category.WmCategoryActivity;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.WmListAdapter;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.List;

public class FollowActivity extends PullToRefreshListBaseActivity {
    /**
     * Package-visible, like followLoader, so the load tasks can read and update them.
     */
    WmListAdapter adapter;
    FollowListLoader followLoader;
    private boolean pendingRefresh; // 收到列表中没有的稿源的关注事件时置位，在onResume中重新加载。

    // 账号切换或列表为空时重新加载
    private OnAccountStatusChangedListener accountListener = new OnAccountStatusChangedListener() {
        @Override
        public void onAccountChanged(Account oldAccount, Account newAccount) {
            if (!TextUtils.equals(oldAccount.uid, newAccount.uid) || adapter.isEmpty()) {
                reloadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is decided before super.onCreate runs: the login check is on only when no user id
        // is stored.
        setLoginCheckEnabled(TextUtils.isEmpty(AccountUtils.getUserId()));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setPullRefreshEnabled(false);
        setScrollLoadEnabled(true);

        super.initContent();
        EventBus.register(this);
        // The event bus and the account listener are registered before the first load, and
        // onDestroy removes both.
        AccountProvider.getAccountManager().addStatusListener(accountListener);
        init();
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        super.onCreateOptionsMenuItems(actionBar);
        // 菜单项1：进入稿源分类页
        MenuItem item = new MenuItem(this, 1, "", R.drawable.img_wm_icon);
        item.setCheckedState(true);
        actionBar.addMenuItem(item);
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);
        int itemId = item.getItemId();
        switch (itemId) {
            case 1:
                WmCategoryActivity.start(this);
                break;
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mListView.setDivider(null);

        setEmptyViewParams(new EmptyView.EmptyViewBuilder()
                .setTextRes(R.string.empty_view_string)
                .setIconRes(R.drawable.img_wm_empty)
                .setButtonTextRes(R.string.feed_search_subs_empty_add)
                .setButtonListener(new AddFollowClickListener(this))
        );
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new WmListAdapter(mListView, this);
        return adapter;
    }


    @Override
    public void onPullUpToRefresh(PullRefreshListener<ListView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Scrolling to the end fetches the next page from the loader's saved cursor.
        loadData();
    }

    @Override
    protected void onRetryClicked(View v) {
        super.onRetryClicked(v);
        loadData();
    }

    private void init() {
        followLoader = new FollowListLoader();
        loadData();
    }

    private void loadData() {
        // When offline, an empty list shows the error screen, while a list that already has rows
        // keeps them, shows a toast and ends the pull-up spinner.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (adapter.isEmpty()) {
                showNetErrorView();
            } else {
                ToastUtils.show(R.string.no_network);
                mPullToRefreshView.onPullUpRefreshComplete();
            }
        } else {
            // The tasks run on the UI, worker and UI threads in that order. The list returned by
            // FollowRequestTask becomes the input of FollowResultTask.
            getTaskManager().addTask(new EmptyStateTask(this, Task.RunningStatus.UI_THREAD))
                    .addTask(new FollowRequestTask(this, Task.RunningStatus.WORK_THREAD))
                    .addTask(new FollowResultTask(this, Task.RunningStatus.UI_THREAD))
            .execute();
        }
    }

    /**
     * Input is the page list, which may be empty, or null when the fetch failed.
     */
    final void showLoadedData(Object input) {
        if (input != null) {
            adapter.appendWmList((List<WmInfo>) input);
        }
        mPullToRefreshView.onPullUpRefreshComplete();
        // Once the server reports no more pages, scroll loading stops; reloadData turns it back
        // on.
        if (!followLoader.getHasMore()) {
            mPullToRefreshView.setScrollLoadEnabled(false);
            mPullToRefreshView.setHasMoreData(false);
        }

        dismissLoadingView();
        // With no rows, a non-null input while online means the user follows nothing, so the empty
        // view shows. A null input or lost network shows the error view: a first page of [] gives
        // the empty view, a null fetch gives the error view.
        if (adapter.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable() && input != null) {
                dismissNetErrorView();
                showEmptyView();
            } else {
                dismissEmptyView();
                showNetErrorView();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(FollowEventObject event) {
        // Events raised by this activity itself are skipped, and so are events that arrive while
        // it is finishing.
        if (event != null && this != event.context && !isFinishing()) {
            String id = event.wmId;
            boolean isFollowed = event.isFollowed;
            WmInfo wmInfo = adapter.getWmInfoById(id);
            // A source already listed only has its own row redrawn.
            if (wmInfo != null) {
                wmInfo.setFollowed(isFollowed);
                adapter.refreshItem(wmInfo);
            } else {
                pendingRefresh = true; // 列表中没有该稿源，等到onResume时重新加载。
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload waits for the network; while offline, pendingRefresh stays set for a later
        // resume.
        if (pendingRefresh && NetworkUtils.isNetworkAvailable()) {
            reloadData();
        }
    }

    final void reloadData() {
        // The adapter and loader stay null until createAdapter and init have run, so a reload
        // before that does nothing.
        if (adapter != null && followLoader != null) {
            pendingRefresh = false;
            // Rows, cursor and flags are cleared and scroll loading is turned back on, so loadData
            // starts again from the first page with lastId 0.
            adapter.resetWmList(null);
            followLoader.clear();
            mPullToRefreshView.setScrollLoadEnabled(true);
            mPullToRefreshView.onPullUpRefreshComplete();
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
    }
}
