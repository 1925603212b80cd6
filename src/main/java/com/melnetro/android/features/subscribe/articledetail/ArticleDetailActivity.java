/*
 * Shows a swipeable series of article pages in an activity that can be dismissed by dragging it
 * away. A caller passes a data controller, a start position and a read-marking flag through
 * AppCache via start(). onCreate runs checkParams to read them back, or to read an "articleId"
 * intent extra when no controller is cached, and only then runs init. init builds a
 * SlideArticleDetailState over the resulting list and installs its view inside a SwipeBackHelper.
 * findViewById and the swipe accessors fall back to that helper, and onDestroy forwards to the
 * detail state.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.discovery.view.DuplicateActivityCleaner;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.swipeback.SwipeBackHelper;
import com.melnetro.android.ui.swipeback.SwipeBackLayout;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.cache.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailActivity extends ActionBarActivity {

    public static final boolean DEBUG = DebugSwitch.DEBUG;

    private String articleId;

    private SwipeBackHelper swipeBackHelper;
    /**
     * 文章数据
     */
    private List<FeedItem> articleList;
    /**
     * 当前位置（可能是滑动情况，也可能非滑动，即阅读一篇文章）
     */
    private int curPosition;

    private SlideArticleDetailState detailState;

    private IDataController<FeedItem> mDataController;

    /**
     * 是否需要标记为已读
     */

    private boolean mNeedMarkHasRead = false;


    /**
     * Parameters travel through AppCache rather than the Intent, so the controller object itself
     * reaches checkParams without being serialized; the three keys written here must match the
     * ones read back in checkParams.
     */
    public static void start(Activity springboardActivity, IDataController<FeedItem> dataController, int curPosition, boolean needMarkHasRead) {
        Intent intent = new Intent(springboardActivity, ArticleDetailActivity.class);
        AppCache.put("param_article_detail_cur_position", curPosition);
        AppCache.put("param_article_detail_need_mark_has_read", needMarkHasRead);
        AppCache.put("param_article_detail_data_controller", dataController);
        ActivityUtils.startActivity(springboardActivity, intent);
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        super.onCreate(savedInstanceState);


        // On failure the activity shows an error and finishes without running init, so
        // swipeBackHelper and detailState stay null; onPostCreate, the swipe accessors and
        // onDestroy all null-check for that case.
        boolean sucess = checkParams();
        if (sucess) {
            init();
            DuplicateActivityCleaner.finishDuplicateActivities(this);
            Statistics.trackClick("385", "9001");
        } else {
            showMessage(getString(R.string.params_invalid));
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The helper is consulted only when the normal lookup returns null and init has already
        // created it.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper != null ? swipeBackHelper.getSwipeBackLayout() : null;
    }

    public void setSwipeGestureEnabled(boolean enable) {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    private void init() {
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setup();
        Context context = MelneTroApplication.getAppContext();
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int statusBarHeight = CommonUtils.getStatusBarHeight(context);
        // The swipe edge size is the screen height minus the status bar and a 56 dp title bar; for
        // example, a 1920 px screen with a 72 px status bar at 3x density (56 dp = 168 px) gives
        // 1920 - 72 - 168 = 1680.
        int titleBarHeight = CommonUtils.dpToPx(context, 56.0F);
        int maxDragDistance = screenHeight - statusBarHeight - titleBarHeight;
        swipeBackHelper.getSwipeBackLayout().setEdgeSize(maxDragDistance);

        // A non-empty articleId means checkParams took the intent path, so a single ArticleItem
        // carrying that id is shown and read marking stays off; otherwise the list copied from the
        // controller is used together with the caller's flag.
        if (!TextUtils.isEmpty(articleId)) {
            ArticleItem item = new ArticleItem();
            item.articleId = articleId;
            List<FeedItem> articleList = new ArrayList<>();
            articleList.add(item);
            detailState = new SlideArticleDetailState(articleList);
        } else {
            detailState = new SlideArticleDetailState(articleList);
            detailState.setNeedMarkHasRead(mNeedMarkHasRead);
        }

        // On the articleId path mDataController is still null here, and it is passed on as null.
        detailState.setDataController(mDataController);
        detailState.setStartPosition(curPosition);
        setContentView(ContentViewFactory.createViewIfNeed(detailState, null, this));

        View root = getRootContainer();
        if (root != null) {
            root.setBackgroundColor(getResources().getColor(R.color.color_window));
        }


        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new ArticleDetailSwipeListener(this));
            setSwipeGestureEnabled(true);
            swipeBackLayout.setEdgeTrackingEnabled(8);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean checkParams() {
        boolean result;
        // The result is false either for a cached controller with a null or empty item list, or
        // for no controller and a missing or empty articleId extra.
        Object obj = AppCache.get("param_article_detail_data_controller");
        if (obj instanceof IDataController) {
            mDataController = (IDataController<FeedItem>) obj;
            curPosition = AppCache.getInt("param_article_detail_cur_position", 0);
            mNeedMarkHasRead = AppCache.getBoolean("param_article_detail_need_mark_has_read", false);
            List<FeedItem> items = mDataController.getItems();
            result = items != null && !items.isEmpty();
            if (result) {
                // articleList is cleared and refilled rather than replaced, so it holds a snapshot
                // of the controller's items, not the controller's own list.
                if (articleList == null) {
                    articleList = new ArrayList<>();
                }
                articleList.clear();
                articleList.addAll(items);

                // The trailing ArticleItem with id "-1" matches PageItem.LOADING_MORE, so
                // SlideArticleDetailState turns it into a load-more page instead of an article.
                if (mDataController.hasMore()) { //增加加载更多控制
                    ArticleItem loadMoreArticle = new ArticleItem();
                    loadMoreArticle.articleId = "-1";
                    articleList.add(loadMoreArticle);
                }
            }
        } else {
            articleId = getIntent().getStringExtra("articleId");
            result = !TextUtils.isEmpty(articleId);
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detailState is null when checkParams failed and init never ran.
        if (detailState != null) {
            detailState.onDestroy();
        }
    }
}
