/*
 * Hosts the home tabs and routes each intent, first or new, through handleIntent to switch tabs
 * and dispatch any pending external route data. Static helpers launch it either on a named tab,
 * closing activities above it, or with a launcher-style main intent. Two flags tie the lifecycle
 * together: firstResume splits the first onResume, which registers red-dot observers, from later
 * ones, which schedule a popup check, and hasInitTabs makes the startup work in handleBack run
 * once. onDestroy syncs bookmarks, releases singleton managers and caches, and removes the
 * observers added on first resume.
 */
package com.melnetro.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.HomeTabHostActivity;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.core.account.PortraitManager;
import com.melnetro.android.core.external.ExternalJumpHelper;
import com.melnetro.android.core.external.RouteJumpHelper;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookshelf.bookmark.BookMarkSyncManager;
import com.melnetro.android.features.launch.ActionDispatcher;
import com.melnetro.android.features.launch.LaunchTaskManager;
import com.melnetro.android.features.developer.DevelopUtils;
import com.melnetro.android.features.developer.DeveloperInit;
import com.melnetro.android.features.home.BookshelfFragment;
import com.melnetro.android.features.msgcenter.MessageDataManager;
import com.melnetro.android.features.notice.NoticeManager;
import com.melnetro.android.features.popup.PopupManager;
import com.melnetro.android.features.subscribe.html.HtmlManager;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.reader.business.ChapterCacheWriter;
import com.melnetro.android.reader.business.catalog.BookCacheManager;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.reddot.RedDotManager;

import org.json.JSONObject;

public class MainActivity extends HomeTabHostActivity {

    /**
     * Copied from DebugSwitch; gates the developer reset in onDestroy.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Set on the first handleBack call so the account, launch-task and dispatcher work never
     * repeats for this instance.
     */
    private boolean hasInitTabs = false;
    /**
     * True until the first onResume, which registers tab observers instead of scheduling a popup
     * check.
     */
    private boolean firstResume = true;

    /**
     * The extra key must match the one handleTabIntent reads. FLAG_ACTIVITY_CLEAR_TOP closes any
     * activities above an existing instance in the task.
     */
    public static void startWithTab(Context context, String tabName) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("melnetro_intent_extra_TAB_NAME", tabName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds a MAIN/LAUNCHER intent with no tab extra, so handleTabIntent leaves the current tab
     * as it is.
     */
    public static void startAsLauncher(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityUtils.startActivityFromContext(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setSlideEnabled(false);
        setBackPressExitEnabled(true);

        super.onCreate(savedInstanceState);
        // Handles the creating intent here; later intents arrive through onNewIntent.
        handleIntent(getIntent());

        // Posts MainActivityRunnable, which holds this activity, to the main handler with a 2000
        // ms delay after creation.
        MelneTroApplication.getMainHandler().postDelayed(new MainActivityRunnable(this), 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume after the first re-runs the popup check. The first resume skips that check
        // and registers the observers instead.
        if (!firstResume) {
            PopupManager.getInstance().scheduleCheck(this);
        } else {
            firstResume = false;
            // Each observer is added once per instance. onDestroy clears both groups by the same
            // key strings, so the keys in the two places must stay in step.
            RedDotManager.getInstance().addObserver("group_mine",
                            new PersonalTabListener(this));
            RedDotManager.getInstance().addObserver("group_discovery",
                            new DiscoveryTabListener(this));

            DevelopUtils.checkOnlineEnv(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bookmarks are synced, with argument false, before release tears down the managers.
        BookMarkSyncManager.getInstance().syncBookMarksAsync(false);
        release();

        // In debug builds the developer configuration is reset with false on destroy.
        if (DEBUG) {
            DeveloperInit.configure(this, false);
        }
        RedDotManager.getInstance().clearObservers("group_mine");
        RedDotManager.getInstance().clearObservers("group_discovery");
    }

    @Override
    protected void onTabChanged(String tag) {
        super.onTabChanged(tag);

        // Every tab switch schedules a new popup check.
        PopupManager.getInstance().scheduleCheck(this);
    }

    @Override
    public void handleBack() {
        super.handleBack();

        // This runs once per instance. It extends the account session, starts launch tasks,
        // then starts the action dispatcher, whose post runnable is MainDeferredRunnable.
        if (!hasInitTabs) {
            // 仅首次调用时执行以下初始化.
            hasInitTabs = true;

            AccountProvider.getAccountManager().clearAccount();

            // release() later clears and releases LaunchTaskManager, which pairs with this start.
            LaunchTaskManager.getInstance().start();

            // A new dispatcher is built here, but the hasInitTabs guard lets only one start per
            // activity.
            ActionDispatcher dispatcher = new ActionDispatcher();
            dispatcher.registerDefaultActions();
            dispatcher.setPostRunnable(new MainDeferredRunnable(this));
            dispatcher.start();
        }

    }

    /**
     * The tab switch runs first, then the external route data is dispatched.
     */
    private void handleIntent(Intent intent) {
        // 处理外部参数
        handleTabIntent(intent);
        // 按需处理.
        handleExternalConfig();
    }

    /**
     * 将含有路由信息的外部参数进行处理.
     */
    private void handleExternalConfig() {
        // The data comes from ExternalJumpHelper, not from the passed intent. Null or empty data
        // skips dispatch.
        String jsonData = ExternalJumpHelper.getExternalData();
        if (!TextUtils.isEmpty(jsonData)) {
            // Malformed JSON or a failing dispatch is caught and only printed, so intent handling
            // carries on.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                RouteJumpHelper.dispatchRoute(this, jsonObject, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理传进来的 Intent 中指定的跳转 Tab.
     *
     * @return true 如果处理了 Intent, 返回 false 否则.
     */
    private boolean handleTabIntent(Intent intent) {
        boolean handled = false;
        String tab = intent.getStringExtra("melnetro_intent_extra_TAB_NAME");
        // 是否直接跳转到指定Tab
        if (!TextUtils.isEmpty(tab)) {
            handled = true;

            String curTab = getCurrentTabTag();
            // The bookshelf's edit mode is cancelled only when leaving it for another tab. For
            // example, "tag_bookstore" requested while on "tag_bookshelf" cancels edit, while a
            // request for the current tab leaves edit alone.
            if (!TextUtils.equals(tab, curTab)) {
                if (TextUtils.equals("tag_bookshelf", curTab)) {
                    ContentViewFactory factory = getTab(curTab);
                    if (factory != null && factory instanceof BookshelfFragment) {
                        BookshelfFragment bookshelf = (BookshelfFragment) factory;
                        bookshelf.cancelEdit();
                    }
                }
            }

            // Runs even when the requested tab is already current.
            setCurrentTab(tab);
        }
        return handled;
    }


    /**
     * 刷新要显示在首页的信息.
     */
    final void refreshHomeData() {
        PopupManager.getInstance().scheduleCheck(this);
        HtmlManager.startDownload();
    }

    /**
     * 跳转至书城页.
     */
    public void showBookstore() {
        setCurrentTab("tag_bookstore");
    }

    /**
     * Releases the singletons and caches kept for the home screen, clearing LaunchTaskManager
     * before releasing it, and switches off forced debug mode.
     */
    private void release() {
        LaunchTaskManager.getInstance().clear();
        LaunchTaskManager.release();

        ImageLoader.release();
        PortraitManager.release();
        NoticeManager.release();
        PopupManager.release();
        UpdateManager.release();
        RechargeManager.release();
        BookDownloadApi.release();
        DevelopUtils.setForceDebug(false);
        BookCacheManager.clear();
        ChapterCacheWriter.getInstance().release();
        MessageDataManager.release();
    }
}
