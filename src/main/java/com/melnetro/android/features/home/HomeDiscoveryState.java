/*
 * Home-page discovery feed built on BaseFeedState. It sets up the action bar, a snackbar at the
 * top of the content and the empty view, then loads local feed data and shows snackbar tips after
 * each refresh. It listens to AccountManager from init until onDestroy. When the user id changes
 * it marks the data dirty and posts a DataDirtyRunnable to the main handler once the state is
 * resumed. Each resume also syncs subscription tags and opens the tag picker while no tag is
 * selected.
 */
package com.melnetro.android.features.home;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.melnetro.android.AppConfig;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.features.bookshelf.ui.BookShelfSnackbar;
import com.melnetro.android.features.discovery.data.FeedDataController;
import com.melnetro.android.features.discovery.view.BaseFeedState;
import com.melnetro.android.features.subscribe.tags.SubTagActivity;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.utils.PreferenceUtils;
import com.melnetro.android.utils.ViewUtils;

public class HomeDiscoveryState extends BaseFeedState implements OnAccountStatusChangedListener {

    private static final String TAG = "HomeDiscoveryState";
    private static final boolean DEBUG = AppConfig.DEBUG;

    private BookShelfSnackbar mSnackbar;

    //是否账号改变了的标记位，在回到前台后再执行账号变化操作
    private boolean mDataDirty = false;

    private com.melnetro.android.features.subscribe.tags.SubTagSetting mSubTagSetting;
    private com.melnetro.android.features.subscribe.tags.SubTagRequest mSubTagRequest;


    @Override
    protected void init() {

        //初始化 Snackbar
        initSnackBar();

        // The action bar may be absent, so it is only configured when one exists.
        final ActionBar bdActionBar = getBdActionBar();
        if (null != bdActionBar) {
            bdActionBar.setLeftZoneVisible(false);
            bdActionBar.setTitle(R.string.discovery_title);
        }
        super.init();

        EmptyView.Params emptyParams = new EmptyView.Params();
        emptyParams.setTitleRes(R.string.disocvery_feed_emtpy);
        emptyParams.setImageRes(R.drawable.img_wm_empty);
        setEmptyViewParams(emptyParams);

        // Paired with removeListener in onDestroy, so the account manager stops calling this state
        // once it is destroyed.
        com.melnetro.android.core.account.AccountManager.getInstance().addListener(this);
        doLoadLocal();
    }

    // 在 contentView 顶部添加一个 Snackbar
    private void initSnackBar() {
        mSnackbar = new BookShelfSnackbar(getContext());
        //将 lp.width 设计成了 -1 ，高度需要包裹内容
        mContentRootView.addView(mSnackbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 单击标签栏图标
     */
    public void onTabSingleClicked() {
        // With no adapter the feed is not built yet, so there is nothing to scroll.
        if (null == mAdapter) {
            return;
        }

        mRecyclerView.scrollToPosition(0, new TabClickScrollCallback(HomeDiscoveryState.this));
    }

    /**
     * 双击标签栏图标
     */
    public void onTabDoubleClicked() {
    }

    @Override
    protected void onRefreshFinish(int action, String errorCode, FeedDataController.RefreshResult extra) {
        super.onRefreshFinish(action, errorCode, extra);

        // Tip choice: when action is 2, the network error tip is shown only if the controller
        // already holds data. Any other action shows the empty-refresh tip when the result reports
        // zero or fewer new items. For example, action 1 with newItemCount 0 shows the tip, while
        // newItemCount 5 or a null extra shows nothing.
        String tips = null;
        if (action == 2) {
            if (!mDataController.isEmpty()) {
                tips = mContext.getString(R.string.network_error);
            }
        } else {
            if (extra != null && extra.newItemCount <= 0) {
                tips = mContext.getString(R.string.discovery_tips_refresh_empty);
            }
        }

        // tips stays null when no case matched, and isEmpty treats null as empty, so no snackbar
        // appears.
        if (!TextUtils.isEmpty(tips)) {
            mSnackbar.setMessage(tips).show();
        }
    }

    @Override
    protected FeedDataController<com.melnetro.android.features.discovery.data.FeedItem> onCreateDataController() {
        // The controller's tasks run on the task manager keyed by this class's TAG.
        return new com.melnetro.android.features.discovery.data.DiscoveryFeedDataController(getTaskManager(TAG));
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
        // Tags are handled first, then any account change that arrived while paused is applied
        // now.
        super.onResume();
        handleTag();
        checkDataDirty();
    }

    final void checkUserGuideShow() {
        // The guide is shown whenever the preference flag is false; this method does not set the
        // flag.
        boolean isShow = PreferenceUtils.getBoolean("feed_user_guide_has_show", false);
        if (!isShow) {
            //引导页未显示过时将其显示出来
            ViewUtils.showOverlay(getActivity(), new com.melnetro.android.features.discovery.view.FeedUserGuideView(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        com.melnetro.android.core.account.AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccountChanged(com.melnetro.android.core.account.UserAccount lastAccount, com.melnetro.android.core.account.UserAccount currentAccount) {

        // Only a different user id counts, and only once a data controller exists. Both accounts
        // are dereferenced, so neither may be null.
        if (!TextUtils.equals(lastAccount.userId, currentAccount.userId) && mDataController != null) {
            mDataDirty = true;

            // While not resumed, the flag stays set until onResume calls checkDataDirty.
            if (isResumed()) {
                checkDataDirty();
            }
        }
    }

    private void checkDataDirty() {
        if (mDataDirty) {
            // The flag is cleared before posting, so a second check before the runnable runs does
            // not post it again.
            mDataDirty = false;

            // Posted to the main handler instead of run inline, so the reload runs on the main
            // thread after the current callback returns.
            BaseApplication.getMainHandler().post(new DataDirtyRunnable(HomeDiscoveryState.this));
        }
    }

    private void handleTag() {
        // Request and setting objects are created once and reused on later resumes.
        if (null == mSubTagRequest) {
            mSubTagRequest = new com.melnetro.android.features.subscribe.tags.SubTagRequest();
        }
        if (null == mSubTagSetting) {
            mSubTagSetting = new com.melnetro.android.features.subscribe.tags.SubTagSetting();
        }

        // 同步标签
        mSubTagRequest.syncTags(false);
        // The picker opens on every resume until some tag has been selected.
        if (!mSubTagSetting.isTagSelected()) {
            SubTagActivity.open(getActivity(), new SubTagResultCallback(HomeDiscoveryState.this));
        }
    }

    public interface StateCallback {
        void onResult(boolean completed);
    }
}
