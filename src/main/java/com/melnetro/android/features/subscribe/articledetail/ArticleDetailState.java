/*
 * A browser page that shows one article in a web view, with a follow control on the action bar and
 * a comment bottom bar. setArticleId starts loadArticle, which runs a task chain. FetchArticleTask
 * fetches on a work thread, then ArticleResponseTask applies the result or the error on the UI
 * thread. WmListTask looks up follow state on a work thread, and FollowInfoTask updates the action
 * bar. Scrolling fades the title through WebScrollListener and animateTitle, EventBus image and
 * follow events are handled between createView and onDestroy, and recycle tears down per-article
 * views.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.browser.BrowserState;
import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.core.browser.js.JsResultBuilder;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.utils.BrowserUtils;
import com.melnetro.android.core.external.share.ShareAgent;
import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.features.comment.BookCommentListActivity;
import com.melnetro.android.features.comment.CommentInfo;
import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.provider.ImageEventObject;
import com.melnetro.android.features.subscribe.AuthorProfileActivity;
import com.melnetro.android.features.subscribe.html.HtmlManager;
import com.melnetro.android.features.subscribe.category.wmlist.FollowEventObject;
import com.melnetro.android.features.subscribe.follow.ActionBarFollowHelper;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.viewpager.Destroyable;
import com.melnetro.android.ui.viewpager.PagerStateListener;
import com.melnetro.android.utils.AppServiceManager;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.ViewUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

public class ArticleDetailState extends BrowserState implements
        FixedConflictViewPager.ScrollListener, Destroyable, PagerStateListener {

    public static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Set by applyArticle. The comment and share methods dereference it without a check, and they
     * are reachable only through the bottom bar, which showArticleView creates only once this
     * field is set.
     */
    ArticleDetailData articleInfo;
    String articleId;
    /**
     * Target visibility of the title, updated by animateTitle; WebScrollListener compares against
     * it and openAuthorProfile requires it.
     */
    boolean titleVisible = false;
    /**
     * Scroll offset at which the title appears; -1 turns the scroll-driven title off.
     */
    int scrollThreshold = -1;
    private ValueAnimator titleAnimator;
    /**
     * Name of the page script function that image events are reported to; image events are ignored
     * while it is empty.
     */
    String scriptTarget;
    private BottomBar articleView;
    String shareUrl;
    private ActionBarFollowHelper followHelper;

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.createView(container, savedInstanceState);
        setupActionBar();
        initView();
        // Paired with the unregister call in onDestroy.
        EventBus.register(this);
        return contentView;
    }

    /**
     * Each call starts a new load, and loadArticle has no guard against one that is already
     * running.
     */
    public void setArticleId(String id) {
        articleId = id;
        initData();
    }

    private void setupActionBar() {
        ActionBar bar = getBdActionBar();
        if (bar != null) {
            bar.setLeftZoneImageSrc(R.drawable.img_close);
            bar.setLeftZoneOnClickListener(new StateCloseListener(this));
        }
    }

    private void initData() {
        loadArticle();
    }

    /**
     * For the three listed server codes, the empty view is shown and the article is removed from
     * FeedRepository; any other code, including null when offline, shows the net error view.
     */
    final void showLoadError(String errorCode, String errorMsg) {
        dismissLoadingView();
        if (TextUtils.equals(errorCode, "21101001") || TextUtils.equals(errorCode, "21101002") || TextUtils.equals(errorCode, "21101003")) {
            showEmptyView();
            AppServiceManager.getService(FeedRepository.class).removeItem(articleId);
        } else {
            showNetErrorView();
        }
    }

    private void loadArticle() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoadError(null, null);
            return;
        }
        // Loading is shown and the error and empty views are cleared before the fetch, so a retry
        // starts from a clean page.
        showLoadingView();
        dismissNetErrorView();
        dismissEmptyView();
        // Each task's result arrives as the next task's param, as their casts expect: the
        // ResultInfo, then the ArticleDetailData or null, then the follow state.
        getTaskManager()
                .addTask(new FetchArticleTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ArticleResponseTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new WmListTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new FollowInfoTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    @Override
    public void showLoadingView() {
        getBrowserView().showLoadingView();
    }

    void applyArticle(ArticleDetailData info) {
        articleInfo = info;
        // The title shown is the value stored through setShareUrl, which fetchArticle fills from
        // wmName.
        setActionBarTitle(articleInfo.getShareUrl());
        getBrowserView().loadUrlWithLoading(getDefaultTitle(), true);
    }

    public static String getDefaultTitle() {
        return HtmlManager.getArticleUrl();
    }

    final void onFollowInfo(WmInfo wmInfo) {
        // The helper is created and bound to the bar only for the first WmInfo, and later calls
        // only refresh it; recycle clears it, so a reused state binds again.
        if (followHelper == null) {
            followHelper = new ActionBarFollowHelper(getContext(), wmInfo.getWmId());
            followHelper.registerBar(getBdActionBar());
        }
        followHelper.updateFollowView(getBdActionBar(), wmInfo);
    }

    private void initView() {
        getBrowserView().setOnScrollChangedListener(new WebScrollListener(this));
        getBdActionBar().setTitleOnClickListener(new TitleClickListener(this));
        // The title starts fully transparent and is faded in by animateTitle once the page scrolls
        // past the threshold.
        ViewUtils.setAlpha(getBdActionBar().getTitleTextView(), 0.0f);

        EmptyView.EmptyViewBuilder emptyViewBuilder = new EmptyView.EmptyViewBuilder();
        emptyViewBuilder.setTextRes(R.string.content_empty);
        emptyViewBuilder.setIconRes(R.drawable.img_wm_empty);
        setEmptyViewParams(emptyViewBuilder);
        getBrowserView().setTrustFileProtocol(true);
    }

    final void openAuthorProfile() {
        // Acts only while the title is showing and an author id is present; that id is the share
        // title value, filled from wmId.
        if (titleVisible && articleInfo != null && !TextUtils.isEmpty(articleInfo.getShareTitle())) {
            AuthorProfileActivity.start(getContext(), articleInfo.getShareTitle());
            Statistics.trackClick("385", "9002");
        }
    }

    final void animateTitle(boolean visible) {
        // One animator is built lazily and reused for 300 ms fades. A running fade is cancelled
        // and restarted from its full start value, so a reversal mid-fade first jumps to that
        // value.
        if (titleAnimator == null) {
            TextView titleTextView = getBdActionBar().getTitleTextView();
            titleAnimator = new ValueAnimator();
            titleAnimator.setDuration(300);
            titleAnimator.setInterpolator(new AccelerateInterpolator());
            titleAnimator.addUpdateListener(new TitleAlphaListener(this, titleTextView));
        }
        if (titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
        if (visible) {
            titleAnimator.setFloatValues(0.0f, 1.0f);
        } else {
            titleAnimator.setFloatValues(1.0f, 0.0f);
        }
        titleAnimator.start();
        // The flag changes right away rather than when the fade ends, so WebScrollListener sees
        // the new target at once.
        titleVisible = visible;
    }

    @Override
    protected WebBaseJavascriptObject createJsObject() {
        return new ArticleDetailJsInterface(this, this);
    }

    final void showArticleView() {
        // Creates the bottom bar at most once per article and only after articleInfo is set;
        // recycle resets it.
        if (articleInfo != null && articleView == null) {
            articleView = new BottomBar(getContext());
            addBottomView(articleView, false);
            articleView.setOnActionListener(new StateActionListener(this));
        }
    }

    /**
     * Called through StateActionListener with the bottom bar's action code; unknown codes are
     * ignored.
     */
    final void handleCommentAction(int action) {
        switch (action) {
            case 1:
                openCommentEdit();
                break;
            case 2:
                openCommentList();
                break;
            case 3:
                shareArticle();
                break;
            default:
                break;
        }
    }

    /**
     * Both comment screens get the article id as book id, the share image value as name, the share
     * URL value as author, and a fixed source.
     */
    private void openCommentEdit() {
        CommentInfo info = new CommentInfo();
        info.setBookId(articleId);
        info.setBookName(articleInfo.getShareImage());
        info.setAuthorName(articleInfo.getShareUrl());
        info.setSource("15");
        BookCommentEditActivity.start((Activity) getContext(), info);
    }

    private void openCommentList() {
        CommentInfo info = new CommentInfo();
        info.setBookId(articleId);
        info.setBookName(articleInfo.getShareImage());
        info.setAuthorName(articleInfo.getShareUrl());
        info.setSource("15");
        BookCommentListActivity.start((Activity)getContext(), info);
    }

    private void shareArticle() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showMessage(getString(R.string.no_network));
        } else {
            // The shareUrl field is the image, the share image value is the title, and the target
            // link is built from the article id.
            new ShareAgent(getContext(), "1")
                    .withImageUrl(shareUrl)
                    .withTitle(articleInfo.getShareImage())
                    .withTargetUrl(ApiUrls.getShareArticleDetailUrl(articleId))
                    .withText(getResources().getString(R.string.share_article_text))
                    .share();
        }
    }

    final void setCommentCount(int count) {
        if (articleView != null) {
            articleView.setCommentCount(count);
        }
    }

    @Override
    public boolean canScroll() {
        // True when the net error or empty view is showing, or when the web content is at its
        // bottom; otherwise false, including when there is no browser view.
        boolean scrollable = true;
        if (!isNetErrorViewShown() && !isEmptyViewShown()) {
            BrowserView browserView = getBrowserView();
            if (browserView == null || !browserView.isAtBottom()) {
                scrollable = false;
            }
        }
        return scrollable;
    }

    @Override
    protected void onRetryClicked(View v) {
        loadArticle();
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        // Single EventBus entry point that dispatches by type; other event types are ignored.
        if (event instanceof ImageEventObject) {
            onImageEvent((ImageEventObject)event);
        } else if (event instanceof FollowEventObject) {
            onFollowEvent((FollowEventObject)event);
        }
    }

    private void onFollowEvent(FollowEventObject eo) {
        if (followHelper != null) {
            followHelper.onFollowEvent(eo, getBdActionBar());
        }
    }

    private void onImageEvent(ImageEventObject eo) {
        if (DEBUG) { Logger.debug("ArticleDetailState", "onEventMainThread: query= " + eo.query + ", status= " + eo.status + ", uri= " + eo.uri); }
        // Replies to the page by calling scriptTarget with a JSON payload of code and query, plus
        // src only when the status is 1 and a URI is present.
        if (!TextUtils.isEmpty(scriptTarget)) {
            JsResultBuilder builder = new JsResultBuilder();
            builder.put("code", eo.status);
            builder.put("query", eo.query);

            if (eo.status == 1 && eo.uri != null) {
                builder.put("src", eo.uri.toString());
            }
            String jsCode = BrowserUtils.buildJavascriptCall(scriptTarget, builder.toResultString(true));
            getBrowserView().loadPage(jsCode);
            if (DEBUG) { Logger.debug("ArticleDetailState", "onEventMainThread: loadJS= " + jsCode); }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in createView and onFollowInfo before the base class tears
        // down.
        EventBus.unregister(this);

        if (followHelper != null) {
            followHelper.unregisterBar(getBdActionBar());
        }
        super.onDestroy();
    }

    @Override
    public void recycle() {
        // Blanks the web view unless the empty or loading view is up. It then drops the bottom bar
        // and the follow helper and clears the action bar, so showArticleView and onFollowInfo
        // build them afresh for the next article.
        if (!isEmptyViewShown() && !isLoadingViewShown()) {
            getBrowserView().loadUrlWithLoading("about:blank", true);
        }
        detachView(articleView);
        articleView = null;
        if (followHelper != null) {
            followHelper.unregisterBar(getBdActionBar());
            followHelper = null;
        }

        ActionBar actionBar = getBdActionBar();
        if (actionBar != null) {
            actionBar.clear();
        }
    }
}
