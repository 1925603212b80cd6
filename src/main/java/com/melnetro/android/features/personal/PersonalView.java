/*
 * Builds the "mine" screen: a list whose header shows the account and a message center button with
 * a red dot, rows supplied by PersonalItemList, and navigation to other screens when a row is
 * tapped. The helper listeners in this package keep a reference back to this view and use its
 * package-private members, such as adapter, messageCenterRedDot, refreshItem and
 * openMessageCenter. onCreate starts account status listening, onResume refreshes data, and
 * onDestroy removes that listener together with the red dot observers registered in the
 * constructor.
 */
package com.melnetro.android.features.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.activity.PurchaseHistoryActivity;
import com.melnetro.android.activity.RechargeHistoryActivity;
import com.melnetro.android.activity.SettingsActivity;
import com.melnetro.android.app.ActionBarUtils;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.account.ui.AccountHeaderView;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.features.feedback.FeedBackActivity;
import com.melnetro.android.features.msgcenter.MessageCenterActivity;
import com.melnetro.android.features.msgcenter.MessageDataManager;
import com.melnetro.android.features.subscribe.follow.FollowActivity;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.ui.reddot.RedDotObserver;
import com.melnetro.android.utils.ToastUtils;

import java.util.List;

/**
 * “我的”view
 */
public class PersonalView extends FrameLayout implements AdapterView.OnItemClickListener {
    Activity activity;
    PersonalItemAdapter adapter;
    private ListView mListView;
    private PersonalItemList itemProvider;
    /**
     * Stays true until the end of the first onResume, so the account refresh and the unread
     * message check run only once.
     */
    private boolean firstResume = true;

    private AccountHeaderView headerView;
    View messageCenterRedDot;

    private OnAccountStatusChangedListener accountListener = new PersonalViewAccountListener(this);

    /**
     * 红点状态监听
     */
    private RedDotObserver switchListener = new PersonalSwitchListener(this);

    public PersonalView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The cast requires an Activity context, and any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(getContext()).inflate(R.layout.view_personal, this);

        // 创建个人信息头部
        headerView = new AccountHeaderView(activity);
        headerView.setMessageVisible(true);

        // 获取信息按钮与红点
        messageCenterRedDot = headerView.findViewById(R.id.message_center_red_dot);
        ImageView messageCenterButton = (ImageView)headerView.findViewById(R.id.message_center);
        DrawableHelper.applyDefaultAlphaToImage(messageCenterButton);
        // 设置信息中心点击监听
        MessageCenterClickListener clickListener = new MessageCenterClickListener(this);
        messageCenterButton.setOnClickListener(clickListener);
        messageCenterRedDot.setOnClickListener(clickListener);

        itemProvider = new PersonalItemList();
        adapter = new PersonalItemAdapter(context);

        // 初始化列表与头部，并设置点击监听和适配器
        mListView = (ListView)findViewById(R.id.list_personal);
        // The header takes list position 0, so onItemClick has to subtract the header count to get
        // an adapter index.
        mListView.addHeaderView(headerView);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        mListView.setAdapter(adapter);
        // 给状态栏预留空间
        int statusBarHeight = ActionBarUtils.getStatusBarHeight();
        // Adds the status bar height to the header's existing top padding and sets the other sides
        // to 0. For example, a 24 px status bar and 16 px of padding give 40 px.
        headerView.setPadding(0, statusBarHeight + headerView.getPaddingTop(), 0, 0);
        // 加载列表
        loadItems();

        // 添加反馈与小红点监听
        RedDotManager.getInstance().addObserver("feedback", switchListener);
        // One observer serves both keys and tells them apart by node key, and onDestroy removes
        // both registrations.
        RedDotManager.getInstance().addObserver("message", switchListener);
    }

    /**
     * 刷新余额
     */
    final void refreshBalance() {
        // Reads the current balance and formats it for the BALANCE row, then redraws that row only
        // if it is currently on screen.
        float balance = BuyBalanceHelper.getBalance();
        itemProvider.updateBalance(BuyBalanceHelper.formatPrice(balance));
        refreshItem(ItemInfo.ItemType.BALANCE);
    }

    /**
     * 刷新头部
     */
    final void refreshAccountHeader() {
        if (null != headerView) {
            headerView.refresh(true);
        }
    }

    /**
     * 加载数据并刷新
     */
    private void loadItems() {
        // Builds the row list from the provider for this activity and hands it to the adapter. It
        // is called once, from init.
        List<ItemInfo> items = itemProvider.buildItems(activity);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header views. With the single account header, position 1 maps
        // to adapter index 0, and a tap on the header gives -1 and is ignored.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0) {
            return;
        }
        final ItemInfo item = (ItemInfo) adapter.getItem(index);

        // Stays null for item types that have no case below, such as BALANCE, so no click
        // statistic is sent for them.
        String statId = null;
        itemProvider.isNavigable(activity, item);
        itemProvider.handleItemAction(activity, "", (PersonalItemView) view);
        itemProvider.prepareItem(item);
        switch (item.getType()) {
            case BUY_HISTORY:
                openBuyHistory();
                statId = "2330";
                break;
            case FOLLOW:
                openFollow();
                statId = "2346";
                break;
            case RECHARGE_HISTORY:
                openRechargeHistory();
                statId = "2331";
                break;
            case SETTINGS:
                openSettings();
                statId = "2335";
                break;
            case FEEDBACK:
                openFeedback();
                statId = "2334";
                break;
            case COMMENT_APP:
                openMarketRating();
                statId = "2333";
                break;
        }
        if (!TextUtils.isEmpty(statId)) {
            Statistics.trackClick("379", statId);
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshAccountInfo() {
        // Only the first resume requests an account refresh, because onResume clears firstResume
        // after this runs.
        if (firstResume) {
            AccountSyncManager.getInstance().refreshAccount(null);
        }
    }

    /**
     * 刷新信息中心的小红点
     */
    private void refreshMessageBadge() {
        // Uses the same first-resume gate as refreshAccountInfo. The message red dot itself is
        // shown or hidden by PersonalSwitchListener.
        if (firstResume) {
            MessageDataManager.checkUnreadMessages(false);
        }
    }

    public void onResume() {
        refreshAccountInfo();
        refreshMessageBadge();
        refreshBalance();

        if (null != headerView) {
            headerView.onResume();
        }

        // Cleared last, so both first-resume checks above still see true on the first call.
        firstResume = false;
    }

    public void onPause() {
    }

    public void onCreate() {
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    public void onDestroy() {
        // Removal mirrors registration: the account listener comes from onCreate and both red dot
        // observers from init. Afterwards the "group_mine" force-read flag is reset to false.
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
        RedDotManager.getInstance().removeObserver("feedback", switchListener);
        RedDotManager.getInstance().removeObserver("message", switchListener);
        RedDotManager.getInstance().setForceRead("group_mine", false);
    }

    /**
     * 刷新列表中的条目数据
     * @param type 条目类型
     */
    final void refreshItem(ItemInfo.ItemType type) {
        if (mListView == null) {
            return;
        }

        // Only the list's current child views are scanned, so rows scrolled off screen are not
        // touched here. The first row whose data has the given type gets its own data object
        // again, so changes made to that object in place are redrawn.
        final int childCount = mListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = mListView.getChildAt(i);
            if (item instanceof PersonalItemView) {
                PersonalItemView itemView = (PersonalItemView)item;
                ItemInfo itemInfo = itemView.getViewData();
                if (type == itemInfo.getType()) {
                    itemView.setData(itemInfo);
                    break;
                }
            }
        }
    }

    /**
     * 进入消息中心
     */
    final void openMessageCenter() {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        ActivityUtils.startActivity(activity, intent);
        // Starts the activity through ActivityUtils and then applies the slide-in transition.
        // Feedback, follow and settings follow the same pattern.
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * 反馈
     */
    private void openFeedback() {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        ActivityUtils.startActivity(activity, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * 追更
     */
    private void openFollow() {
        Intent intent = new Intent(activity, FollowActivity.class);
        ActivityUtils.startActivity(activity, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * 设置
     */
    private void openSettings() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        ActivityUtils.startActivity(activity, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * 购买历史
     */
    private void openBuyHistory() {
        PurchaseHistoryActivity.start(activity);
    }

    /**
     * 充值历史
     */
    private void openRechargeHistory() {
        RechargeHistoryActivity.start(activity);
    }

    /**
     * 好评应用
     */
    private void openMarketRating() {
        boolean success = false;
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            success = ActivityUtils.startActivity(activity, new Intent(Intent.ACTION_VIEW, uri));
            ActivityUtils.noAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // success stays false when startActivity returns false or throws, and in that case the
        // user sees a toast built from the no_app_market string.
        if (!success) {
            ToastUtils.showMessage(getResources().getString(R.string.no_app_market));
        }
    }

}
