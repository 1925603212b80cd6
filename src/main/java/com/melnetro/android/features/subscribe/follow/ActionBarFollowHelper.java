/*
 * Keeps the follow button in one or more action bars in step with the follow state of a single
 * source id. updateFollowView creates the custom menu item with id 0 on the first call for a bar
 * and only rebinds it after that. onFollowEvent applies follow changes raised from other contexts
 * to that item. Bars passed to registerBar are kept in barList. An account switch runs
 * reloadFollowState, which fetches the state on a worker thread and then, on the UI thread, pushes
 * it to each registered bar that has the item.
 */
package com.melnetro.android.features.subscribe.follow;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.service.DebugConfig;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.FollowView;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;

/**
 * 响应{@link FollowEventObject}，和刷新{@link ActionBar}。
 */
public class ActionBarFollowHelper {

    private final static boolean DEBUG = DebugConfig.DEBUG;

    private Context mContext;
    private TaskManager taskManager;
    /**
     * Package-visible so that FollowViewUpdateTask looks up the same menu item id as this helper.
     */
    final int actionBarItemId;
    String wmId;
    /**
     * Read directly by FollowViewUpdateTask on the UI thread when a reload finishes; registerBar
     * and unregisterBar add and remove bars here.
     */
    ArrayList<ActionBar> barList = new ArrayList<>();

    public ActionBarFollowHelper(Context context, String id) {
        mContext = context;
        wmId = id;
        actionBarItemId = 0; // 关注按钮的菜单项id
        // reloadFollowState chains its two tasks on this manager.
        taskManager = new TaskManager("ActionBarFollowHelper");
    }

    public void updateFollowView(ActionBar actionBar, WmInfo wmInfo) {
        if (actionBar == null || wmInfo == null) return;

        MenuItem followItem = actionBar.findMenuItem(actionBarItemId);

        if (DEBUG) {
            Logger.info("ActionBarFollowHelper", "addOrUpdateFollowView: " + (followItem == null));
        }

        // On the first call for a bar, the FollowView is built and bound here, then the item is
        // added and updateMenuItem refreshes it. Later calls only rebind the existing view, so the
        // custom view of item 0 must be a FollowView.
        if (followItem == null) {
            followItem = new MenuItem(mContext, actionBarItemId, new FollowView(mContext).bindWmInfo(wmInfo));
            followItem.setCheckedState(true);
            actionBar.addMenuItem(followItem);
            actionBar.updateMenuItem(followItem);
        } else {
            ((FollowView) followItem.getCustomView()).bindWmInfo(wmInfo);
        }
    }

    public void onFollowEvent(Object object, ActionBar actionBar) {
        if ((object instanceof FollowEventObject) && actionBar != null) {
            FollowEventObject event = (FollowEventObject) object;

            if (DEBUG) {
                Logger.info("ActionBarFollowHelper", "onFollowEvent: mContext=" + mContext + ", changedContext" + event.context);
                Logger.info("ActionBarFollowHelper", "onFollowEvent: id=" + event.wmId + ",isFollowed=" + event.isFollowed);
            }

            // Events raised from this helper's own context are skipped, and so are events for
            // other source ids. Only an item already on the bar is rebound; none is created here.
            if (event.context != mContext && TextUtils.equals(wmId, event.wmId)) {
                MenuItem followItem = actionBar.findMenuItem(actionBarItemId);
                if (followItem != null) {
                    ((FollowView) followItem.getCustomView()).bindWmState(event.wmId, event.isFollowed);
                }
            }
        }
    }

    /**
     * 账号切换时重新获取关注状态
     */
    private OnAccountStatusChangedListener accountListener = new OnAccountStatusChangedListener() {
        @Override
        public void onAccountChanged(Account oldAccount, Account newAccount) {
            // A reload runs only when the user id really changes, so a status change on the same
            // account does not refetch.
            if (!TextUtils.equals(oldAccount.uid, newAccount.uid)) {
                reloadFollowState();
            }
        }
    };

    public void registerBar(ActionBar bar) {
        // The contains check stops a bar from being listed twice, which would refresh it twice per
        // reload.
        if (!barList.contains(bar)) {
            barList.add(bar);
        }
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    public void unregisterBar(ActionBar bar) {
        if (bar != null) {
            barList.remove(bar);
            AccountProvider.getAccountManager().removeStatusListener(accountListener);
        }
    }

    final void reloadFollowState() {
        // The Boolean returned by FollowListFetchTask becomes the input of FollowViewUpdateTask,
        // which ignores any input that is not a Boolean.
        taskManager.addTask(new FollowListFetchTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new FollowViewUpdateTask(this, Task.RunningStatus.UI_THREAD))
        .execute();
    }

}
