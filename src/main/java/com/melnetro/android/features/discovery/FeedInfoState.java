/*
 * Shows one discovery feed on top of BaseFeedState's list, pull-to-refresh and data controller;
 * the constructor's type picks the controller, the empty-view button and how tips are shown (1 is
 * the suggestion feed, 2 the subscription feed in FeedTypes). initView sets up the snackbar and
 * empty view, registers the account and event-bus listeners, then loads local data, and onDestroy
 * removes both listeners. An account change to a different uid only marks the data dirty;
 * checkDataDirty, called on resume or at once if already resumed, posts a DirtyRefreshTask that
 * clears and reloads. Refresh results surface as snackbar tips, and follow events make the
 * subscription feed refresh itself.
 */
package com.melnetro.android.features.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.features.bookshelf.ui.BookShelfSnackbar;
import com.melnetro.android.features.discovery.model.DataControllerFactory;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.discovery.view.BaseFeedState;
import com.melnetro.android.features.discovery.view.FeedGuideView;
import com.melnetro.android.features.subscribe.articledetail.RefreshEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

public class FeedInfoState extends BaseFeedState implements OnAccountStatusChangedListener {
    private static final String TAG = "FeedInfoState";
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private int mType;
    private BookShelfSnackbar mSnackbar;
    // 数据是否有变化需要刷新
    private boolean mDataDirty;
    public FeedInfoState(int type) {
        super();
        mType = type;
    }

    @Override
    public View createView(ViewGroup container, Bundle bundle) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        View rootView = super.createView(container, bundle);
        initView();
        return rootView;
    }

    protected void initView() {
        initSnackBar();
        EmptyView.EmptyViewBuilder builder = new EmptyView.EmptyViewBuilder()
            .setTextRes(R.string.disocvery_feed_emtpy)
            .setIconRes(R.drawable.img_wm_empty);
        // Only the subscription feed gets an empty-view button, which leads to the category screen
        // where something can be followed.
        if (mType == 2) {
            builder.setButtonTextRes(R.string.feed_search_subs_empty_add)
                .setButtonListener(new CategoryClickListener(this));
        }
        setEmptyViewParams(builder);
        // Both listeners registered here are removed in onDestroy; doLoadLocal runs after the
        // empty view is configured, so an empty local result can already show it.
        AccountProvider.getAccountManager().addStatusListener(this);
        EventBus.register(this);
        doLoadLocal();
    }

    private void initSnackBar() {
        mSnackbar = new BookShelfSnackbar(getContext());
        mContentRootView.addView(mSnackbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Scrolls back to the top and, when that scroll stops, AutoRefreshListener calls autoRefresh;
     * nothing happens before the adapter exists.
     */
    public void onTabSingleClicked() {
        if (mAdapter != null) {
            mRecyclerView.scrollToPositionWithListener(0, new AutoRefreshListener(this));
        }
    }

    public void onTabDoubleClicked() {}

    @Override
    protected void onRefreshFinish(int refreshType, String msg, IDataController.LoadResult loadResult) {
        super.onRefreshFinish(refreshType, msg, loadResult);
        String actionTip = null;
        // For refreshType 2 the network-error tip is only set when cached items are still shown;
        // for any other type a result with count 0 or less gives the empty-refresh tip, and a null
        // result gives no tip.
        if (refreshType == 2) {
            if (!mDataController.isEmpty()) {
                actionTip = mContext.getString(R.string.network_error);
            }
        } else {
            if (loadResult != null && loadResult.count <= 0) {
                actionTip = mContext.getString(R.string.discovery_tips_refresh_empty);
            }
        }

        if (!TextUtils.isEmpty(actionTip)) {
            // The suggestion feed always shows a tip, the subscription feed only while it has
            // items, and any other type never shows one.
            if (mType == 1) {
                mSnackbar.setText(actionTip).show();
            } else if (mType == 2) {
                if (!mDataController.isEmpty()) {
                    mSnackbar.setText(actionTip).show();
                }
            }
        }
    }

    @Override
    protected IDataController<FeedItem> onCreateDataController() {
        return DataControllerFactory.create(mType);
    }

    @Override
    protected void showOwnEmpty() {
        showEmptyView();
    }

    @Override
    protected void dissmissOwnEmpty() {
        dismissEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDataDirty();
        checkUserGuideShow();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkUserGuideShow() {
        FeedGuideView.showGuide(getActivity(), mType);
    }

    @Override
    public void onDestroy() {
        AccountProvider.getAccountManager().removeStatusListener(this);
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAccountChanged(Account oldAccount, Account newAccount) {
        // Only a change to a different uid invalidates the feed; when not resumed, the reload
        // waits until onResume calls checkDataDirty.
        if (!TextUtils.equals(oldAccount.uid, newAccount.uid) && mDataController != null) {
            mDataDirty = true;
            if (isResumed()) {
                checkDataDirty();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        // Follow events refresh only the subscription feed; RefreshEventObject just rebinds the
        // existing rows without reloading data.
        if (event instanceof FollowEventObject) {
            if (mType == 2) {
                // 订阅Feed流需要主动更新一次
                autoRefresh();
            }
        } else if (event instanceof RefreshEventObject) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkDataDirty() {
        if (mDataDirty) {
            // The flag is cleared before posting, so repeated resumes or account callbacks queue
            // at most one reload per change; the reload runs on a later pass of the main loop.
            mDataDirty = false;
            BaseApplication.getMainHandler().post(new DirtyRefreshTask(this));
        }
    }

    @Override
    protected void updateUI(UI_STATE itemType) {
        super.updateUI(itemType);
        switch (itemType) {
            // After a network error an empty list gives way to the error view, while with cached
            // items the list stays and pull-to-refresh and load-more are switched back on so the
            // user can retry.
            case STATE_STOP_LOADING_NET_ERROR:
                if (mDataController.isEmpty()) {
                    // 没有本地缓存时显示ERROR_VIEW
                    setExtraViewVisible(false);
                    dismissLoadingView();
                    showNetErrorView();
                } else {
                    mPullToRefreshRecyclerView.setPullRefreshEnabled(true);
                    mPullToRefreshRecyclerView.setScrollLoadEnabled(true);
                    dismissLoadingView();
                }
                break;
        }
    }
}
