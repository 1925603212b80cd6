/*
 * Shows the category list beside a wm list fragment and keeps the two in step. On creation it
 * builds the views, registers for follow events and account changes, then, if the network is up,
 * loads categories through a three-step task chain (UI, worker, UI). Selecting a category,
 * including the first one selected automatically, asks the fragment to load its wm entries. Follow
 * changes raised on this screen are copied at once into the other loaded categories, while changes
 * raised elsewhere are queued and applied on resume; account changes clear and reload the lists.
 */
package com.melnetro.android.features.subscribe.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnAccountStatusChangedListener;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.search.SearchBaseActivity;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.category.wmlist.WmListFragment;
import com.melnetro.android.features.subscribe.search.WmArticleSearchActivity;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自媒体分类入口
 */
public class WmCategoryActivity extends ActionBarActivity {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    WmCategoryModel categoryModel;
    /**
     * Set on a worker thread by LoadCategoriesTask and read afterwards on the UI thread; null
     * until a load succeeds.
     */
    List<WmCategory> categories;

    private WmCategoryView categoryView;
    private View gapLine;
    WmListFragment wmListModel;

    /**
     * Latest follow state for each wm id from events raised on other screens; a repeated wm id
     * keeps only its last state. Emptied by applyPendingFollowChanges.
     */
    private Map<String, Boolean> pendingFollowStates = new HashMap<>();
    private OnAccountStatusChangedListener accountListener = new AccountChangeListener(this);
    WmCategoryView.CategorySelectListener categoryViewListener = new CategorySelectHandler(this);

    /**
     * 账号发生变化(login出现、loginout、账号切换)时，刷新自媒体列表
     */
    final void refreshWmList() {
        wmListModel.clearWmNames();

        WmCategory curCategory = wmListModel.getCurrentCategory();
        // Empties every category except the current one so that each reloads when selected; if
        // curCategory is null, isSameCategory is false for all of them, so all are emptied and
        // nothing is reloaded below.
        if (categories != null && !categories.isEmpty()) {
            for (WmCategory category : categories) {
                if (category != null && !category.isSameCategory(curCategory)) {
                    category.resetWmList(null);
                }
            }
        }

        // The current category is cleared and its same list object is handed to the fragment
        // before the reload, so the fragment and the category share one list.
        if (curCategory != null) {
            curCategory.resetWmList(null);
            wmListModel.setWmList(curCategory.getWmList());
            wmListModel.loadWmList(curCategory);
        }
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, WmCategoryActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();

        Statistics.trackClick("385", "9004");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wmcategory);

        // Views are built first because both the event handler and the account listener
        // dereference wmListModel.
        initView();
        EventBus.register(this);

        registerAccountListener();

        initData();
    }

    private void openSearch() {
        SearchBaseActivity.start(
                this,
                WmArticleSearchActivity.class,
                null,
                "wm_category_page");
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        // Item id 1 is the id that onOptionsMenuItemSelected checks before opening search, so
        // change both together.
        MenuItem searchitem = new MenuItem(this, 1, "",
                R.drawable.icon_writer_label_search);
        searchitem.setCheckedState(true);
        actionBar.addMenuItem(searchitem);

        super.onCreateOptionsMenuItems(actionBar);
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);

        if (item != null && item.getItemId() == 1) {
            openSearch();
        }
    }

    private void initView() {
        gapLine = findViewById(R.id.gap_line);
        categoryView = (WmCategoryView) findViewById(R.id.category_list);
        categoryView.setCategoryViewListener(categoryViewListener);

        // Existing children are removed so that the subpage holds only the fragment's view.
        RelativeLayout wmlist_subpage = (RelativeLayout) findViewById(R.id.wmlist_subpage);
        wmListModel = new WmListFragment();
        if (wmlist_subpage.getChildCount() > 0) {
            wmlist_subpage.removeAllViews();
        }
        wmlist_subpage.addView(ContentViewFactory.createViewIfNeed(wmListModel, null, this), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        setEmptyViewParams(
                new EmptyView.EmptyViewBuilder()
                        .setTextRes(R.string.empty_view_string)
                        .setIconRes(R.drawable.img_wm_empty));
    }

    private void initData() {
        categoryModel = new WmCategoryModel();
        // Without a network the error view is shown directly; onRetryClicked repeats the same
        // check.
        if (NetworkUtils.isNetworkAvailable()) {
            loadCategories();
        } else {
            showNetErrorView();
        }
    }

    /**
     * 加载分类列表
     */
    private void loadCategories() {
        // PreLoadTask on the UI thread shows the loading view, LoadCategoriesTask on a worker
        // thread fills categories and returns a success flag, and LoadResultTask on the UI thread
        // hides the loading view and calls showCategories with that flag. A new TaskManager is
        // made for each call, so a retry starts a fresh chain.
        new TaskManager("load_category_data")
                .addTask(new PreLoadTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new LoadCategoriesTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new LoadResultTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    /**
     * 根据加载结果，确定是否显示空页面或分类列表
     */
    final void showCategories(boolean success) {
        // Success with null or empty categories shows the empty view: for example, an empty cache
        // plus a server cateList of length 0 gives result code 1, no exception, and a null list. A
        // non-empty list selects position 0, which loads the first category's wm list through
        // CategorySelectHandler. Failure, meaning the model threw, shows the network error view.
        if (success) {
            if (categories == null || categories.isEmpty()) {
                showEmptyView();
            } else {
                gapLine.setVisibility(View.VISIBLE);
                categoryView.setCategories(categories, 0);
            }
        } else {
            showNetErrorView();
        }
    }

    @Override
    protected void onRetryClicked(View retryView) {
        super.onRetryClicked(retryView);
        if (NetworkUtils.isNetworkAvailable()) {
            loadCategories();
        } else {
            ToastUtils.show(R.string.no_network);
        }
    }

    @Subscribe
    public void onEventMainThread(FollowEventObject event) {
        if (DEBUG) {
            Logger.debug("WmCategoryActivity",
                    "onEventMainThread: context= " + event.context
                            + ", wmId=" + event.wmId + ", isFollowed=" + event.isFollowed);
        }

        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        String wmId = event.wmId;
        // Only wm ids the fragment has recorded are handled; other ids, and events that arrive
        // before categories load, are dropped and never queued.
        if (TextUtils.isEmpty(wmId) || categories == null || categories.isEmpty()
                || !wmListModel.hasWmNames(wmId)) {
            return;
        }

        // An event raised by this activity is applied at once to the other categories; one from
        // another context waits in the queue until onResume.
        if (this == event.context) {
            updateFollowState(wmId, event.isFollowed);
        } else {
            pendingFollowStates.put(wmId, event.isFollowed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyPendingFollowChanges();
    }

    /**
     * 将在其他页面收集的关注状态变化，应用到已加载的分类数据
     */
    private void applyPendingFollowChanges() {
        if (pendingFollowStates.isEmpty()) {
            return;
        }

        WmCategory curCategory = wmListModel.getCurrentCategory();
        // Falls back to "" when there is no current category; a categoryId must be non-empty to
        // match, so no refresh is requested in that case.
        String curCategoryId = curCategory != null ? curCategory.getId() : "";

        boolean needRefreshWmListModel = false;
        for (Map.Entry<String, Boolean> entry : pendingFollowStates.entrySet()) {
            String wmId = entry.getKey();
            List<String> categoryIds = wmListModel.getWmNames(wmId);
            if (categoryIds == null || categoryIds.isEmpty()) {
                continue;
            }

            final boolean isFollowed = entry.getValue();
            for (String categoryId : categoryIds) {
                // Unlike updateFollowState, this also updates the current category, and one match
                // with it is enough for a single notifyDataChanged after the loop. Example:
                // pending {a: true}, getWmNames("a") = ["c1","c2"] and current "c2" updates both
                // categories and notifies the fragment once.
                if (!needRefreshWmListModel && !TextUtils.isEmpty(categoryId)
                        && categoryId.equals(curCategoryId)) {
                    needRefreshWmListModel = true;
                }
                // 已加载过数据的分类，需将状态更新
                updateWmFollowState(wmId, categoryId, isFollowed);
            }
        }
        if (needRefreshWmListModel) {
            wmListModel.notifyDataChanged();
        }
        // The queue is cleared even for ids that had no category ids, so those changes are
        // discarded.
        pendingFollowStates.clear();
    }

    /**
     * 更新分类列表内指定自媒体的（除当前显示分类外）关注状态
     */
    private void updateFollowState(String wmId, final boolean isFollowed) {
        // Only categories other than the current one are changed, and nothing is changed when
        // there is no current category.
        List<String> categoryIds = wmListModel.getWmNames(wmId);
        if (categoryIds == null || categoryIds.isEmpty()) {
            return;
        }

        WmCategory curCategory = wmListModel.getCurrentCategory();
        if (curCategory == null) {
            return;
        }

        String curCategoryId = curCategory.getId();
        for (String categoryId : categoryIds) {
            if (!TextUtils.isEmpty(categoryId) && !categoryId.equals(curCategoryId)) {// 当前显示的分类除外
                updateWmFollowState(wmId, categoryId, isFollowed);
            }
        }
    }

    private void updateWmFollowState(String wmId, String categoryId, final boolean isFollowed) {
        // Looks up the model's id map, which holds only categories from the last parsed list;
        // unknown ids, and categories whose wm list is empty because it was never loaded or was
        // reset, are skipped.
        WmCategory category = categoryModel.getCategoryById(categoryId);
        if (category != null) {
            List<WmInfo> wmList = category.getWmList();
            if (wmList == null || wmList.isEmpty()) {
                return;
            }

            // Only the first entry with a matching wm id is updated, because the loop breaks after
            // it.
            for (WmInfo wmInfo : wmList) {
                if (wmInfo != null && wmId.equals(wmInfo.getWmId())) {
                    if (DEBUG) {
                        Logger.debug("WmCategoryActivity",
                                "updated categoryId==" + categoryId
                                        + "==wmName==" + wmInfo.getWmName()
                                        + "==isFollowed==" + isFollowed);
                    }

                    wmInfo.setFollowed(isFollowed);
                    break;
                }
            }
        }
    }

    private void registerAccountListener() {
        AccountProvider.getAccountManager().addStatusListener(accountListener);
    }

    private void unregisterAccountListener() {
        AccountProvider.getAccountManager().removeStatusListener(accountListener);
    }

    @Override
    protected void onDestroy() {
        // Undoes the fragment setup, event bus registration and account listener made in onCreate.
        super.onDestroy();
        wmListModel.onDestroy();
        EventBus.unregister(this);

        unregisterAccountListener();
    }

}
