/*
 * Drives the author profile feed. init() points the WmDetailDataManager at the author's wmId, adds
 * a header with avatar, name, description and an embedded empty view, wires the follow helper and
 * scroll listener into the action bar, then loads data. onRefreshFinish() fills the header from
 * the returned WmInfo. When the author no longer exists, it hides the author block and shows an
 * offline message instead. The header stays hidden until author info arrives. Event bus
 * registration in createView() is undone in onDestroy(), which also detaches the follow helper.
 * headerView, nameView, authorName and shadowLayout are package-visible because the scroll
 * listener and the avatar callback read them.
 */
package com.melnetro.android.features.subscribe;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.discovery.model.WmDetailDataManager;
import com.melnetro.android.features.discovery.view.BaseFeedState;
import com.melnetro.android.features.subscribe.articledetail.RefreshEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.follow.ActionBarFollowHelper;
import com.melnetro.android.ui.CircularImageView2;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.ui.recyclerview.ExtendRecyclerView;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.ViewUtils;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

/**
 * 作者详情页面的 FeedState
 *
 */
public class AuthorProfileFeedState extends BaseFeedState {

    private final static boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 作者id
     */
    private String wmId;

    /**
     * Starts empty, so the scroll listener sets a blank title until onRefreshFinish stores the
     * loaded author name.
     */
    String authorName = "";

    View headerView;
    private CircularImageView2 avatarView;
    TextView nameView;
    private TextView descView;
    private View authorLayout;
    RelativeLayout shadowLayout;
    private EmptyView mEmptyView;

    private ActionBarFollowHelper followHelper;

    public AuthorProfileFeedState(String wmId) {
        this.wmId = wmId;
    }

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        // These settings are applied before super.createView builds the view. The EventBus
        // registration made here is paired with the unregister call in onDestroy.
        setActionBarMode(ActionBarInterface.ActionBarMode.HOVER);
        setTemplateFlags(1);
        setPullRefreshEnabled(false);
        EventBus.register(this);

        return super.createView(container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);

        if (followHelper != null) {
            followHelper.unregisterBar(getBdActionBar());
        }
    }

    @Override
    protected void init() {
        super.init();
        // The cast holds because onCreateDataController below returns a WmDetailDataManager. The
        // wmId must be set before autoRefresh issues the first load.
        WmDetailDataManager dataManager = (WmDetailDataManager) mDataController;
        dataManager.setWmId(wmId);

        // 设置关注助手
        followHelper = new ActionBarFollowHelper(getContext(), wmId);
        // initHeaderView must run before setExtraViewVisible at the end of init, because that
        // override dereferences headerView.
        followHelper.registerBar(getBdActionBar());

        // 添加 Header 内容
        initHeaderView();

        // 添加 ActionBar 滚动的监听器
        setupActionBarScroll();

        // 自动加载数据
        autoRefresh();

        // 初始化时还需隐藏头部信息
        setExtraViewVisible(false);
    }

    private void initHeaderView() {
        // The header is inflated with the recycler view as its layout parent but is not attached
        // yet. It is added as a list header further down.
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_author_profile_header, mRecyclerView, false);
        ViewUtils.setSize(headerView, ViewGroup.LayoutParams.MATCH_PARENT, -99999);

        shadowLayout = (RelativeLayout) headerView.findViewById(R.id.author_shadowbg);
        avatarView = (CircularImageView2) headerView.findViewById(R.id.avatar);
        authorLayout = (LinearLayout) headerView.findViewById(R.id.author_profile_header_layout_author);
        nameView = (TextView) headerView.findViewById(R.id.author_name);
        descView = (TextView) headerView.findViewById(R.id.author_desc);
        mEmptyView = (EmptyView) headerView.findViewById(R.id.author_profile_header_layout_empty);
        // The empty view lives inside the header, so showOwnEmpty and dissmissOwnEmpty toggle it
        // in place.
        mEmptyView.setParams(new EmptyView.EmptyViewBuilder().setTextRes(R.string.wmdeatil_feed_empty)
                .setIconRes(R.drawable.img_wm_empty));
        mEmptyView.setIconMarginTop(CommonUtils.dpToPx(mContext, 90.0F));

        // The field is assigned after all lookups. setExtraViewVisible and
        // AuthorProfileScrollListener read it from here.
        this.headerView = headerView;
        mRecyclerView.addHeaderView(headerView);

        avatarView.setDefaultImage(R.drawable.icon_account_head);
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        super.onCreateOptionsMenuItems(actionBar);
    }

    /**
     * 处理 ActionBar 滚动跟随内容的问题
     */
    private void setupActionBarScroll() {
        final ActionBar bar = getBdActionBar();

        // 初始 ActionBar 背景是透明的
        bar.setBackgroundColor(Color.TRANSPARENT);
        // 初始时要隐藏 Shadow
        showActionBarShadow(false);

        // From here on, each scroll recomputes the action bar background, title and shadow from
        // the header's position.
        mPullToRefreshRecyclerView.setOnScrollListener(new AuthorProfileScrollListener(this, bar));
    }

    /**
     * Left empty so a pull-down does nothing, consistent with setPullRefreshEnabled(false) in
     * createView.
     */
    @Override
    public void onPullDownToRefresh(PullRefreshListener<ExtendRecyclerView> pullRefreshListener) {
        // disable pullToRefresh
    }

    @Override
    public void finish() {
        // Finishes the host activity only while this state is still attached to one.
        Activity a = getActivity();
        if (a != null) {
            a.finish();
        }
    }

    @Override
    protected void onRetryClicked(View view) {
        // A retry reuses the same automatic load as the first open.
        autoRefresh();
    }

    @Override
    protected void setExtraViewVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the header's space, so the list does not shift when
        // author info later makes it visible.
        this.headerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected IDataController<FeedItem> onCreateDataController() {
        return new WmDetailDataManager(getTaskManager("AuthorProfileState"));
    }

    @Override
    protected void showOwnEmpty() {
        if (null != this.mEmptyView) {
            this.mEmptyView.setVisibility(View.VISIBLE);
            // MATCH_PARENT lets the empty view fill the list area while shown. The dismiss path
            // resets the height to WRAP_CONTENT.
            this.mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void dissmissOwnEmpty() {
        if (null != this.mEmptyView) {
            this.mEmptyView.setVisibility(View.GONE);
            this.mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onRefreshFinish(int requestCode, String failMessage, IDataController.LoadResult result) {
        super.onRefreshFinish(requestCode, failMessage, result);

        // The author info branch reveals the header and copies name, description and avatar into
        // it. It also keeps the name for the action bar title.
        if (null != result && null != result.wmInfo) {
            setExtraViewVisible(true);

            // 设置作者信息
            this.avatarView.loadImage(result.wmInfo.getAvatarUrl(), new ShadowBackgroundCallback(this));
            this.nameView.setText(result.wmInfo.getWmName());
            // descView goes to a helper that either sets the text or hides the view.
            ViewUtils.setTextOrHide(descView, result.wmInfo.getDesc());
            this.authorName = result.wmInfo.getWmName();

            // 更新关注信息
            updateFollowInfo(result.wmInfo);
        } else if (result != null && result.wmNotExist) {
            // Half the author block's height becomes the empty view's top padding. For example, a
            // 120 px block gives 60 px. The height is read before the block is set to GONE.
            int nameH = authorLayout.getHeight();
            int marginTop = nameH / 2;

            authorLayout.setVisibility(View.GONE);
            ViewUtils.setPadding(mEmptyView, 0, marginTop, 0, 0);

            // 作者已经下线，显示提示文案
            showActionBarShadow(true);
            mEmptyView.setEmptyText(getResources().getString(R.string.wmdetail_wm_offline));
            mEmptyView.setIconMarginTop(CommonUtils.dpToPx(mContext, 122.0F));
        }
    }

    private void updateFollowInfo(WmInfo wmInfo) {
        if (followHelper != null) {
            followHelper.updateFollowView(getBdActionBar(), wmInfo);
        }
    }

    /**
     * Receives bus events. Follow events go to the helper to update the action bar, and refresh
     * events redraw the list through the adapter.
     */
    @Subscribe
    public void onEventMainThread(Object o) {
        if (o instanceof FollowEventObject) {
            if (followHelper != null) {
                followHelper.onFollowEvent(o, getBdActionBar());
            }
        } else if (o instanceof RefreshEventObject) // 数据更新完成，更新 Adapter
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateUI(UI_STATE state) {
        super.updateUI(state);

        // Only the network-error stop state gets extra handling. All other states rely on
        // super.updateUI.
        switch (state) {
            case STATE_STOP_LOADING_NET_ERROR:
                // With no data, the header is hidden and the full network error view is shown. If
                // items are already loaded, the list is kept, scroll loading is re-enabled and
                // only the loading view is dismissed.
                if (mDataController.isEmpty()) {
                    setExtraViewVisible(false);
                    dismissLoadingView();
                    showNetErrorView();
                } else {
                    mPullToRefreshRecyclerView.setScrollLoadEnabled(true);
                    dismissLoadingView();
                }
                break;
        }
    }
}
