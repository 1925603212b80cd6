/*
 * Shows one article in a web view. It is opened with an article id extra and finishes at once if
 * the id is empty. Otherwise it fetches the article through three chained tasks: start on the UI
 * thread, load on a worker thread, finish on the UI thread. It then sets the title and loads the
 * detail page. The page uses the JavaScript bridge to read the detail data, set or clear a title
 * bar offset, and register a callback for image results, which event-bus image events are passed
 * back to. The action bar title fades in and out, and tapping it opens the author's profile only
 * while it is shown.
 */
package com.melnetro.android.features.subscribe;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.melnetro.android.AppConfig;
import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.js.JsArgs;
import com.melnetro.android.core.browser.js.JsResult;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.script.JsScriptUtils;
import com.melnetro.android.core.stat.user.action.UserActionStat;
import com.melnetro.android.features.discovery.DiscoveryService;
import com.melnetro.android.features.discovery.view.UserGuideHelper;
import com.melnetro.android.features.provider.ImageEventObject;
import com.melnetro.android.features.subscribe.api.SubscribeUrls;
import com.melnetro.android.network.params.CommonParams;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.LogUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ServiceLocator;
import com.melnetro.android.utils.UrlUtils;
import com.melnetro.android.utils.ViewUtils;
import com.melnetro.android.utils.event.EventSubscriber;
import com.melnetro.android.utils.event.bus.EventBusHelper;

import org.json.JSONObject;

public class ArticleDetailActivity extends BrowserActivity {

    public static final boolean DEBUG = AppConfig.DEBUG;

    /**
     * Read from the "articleId" extra; it must be non-empty for the screen to load anything.
     */
    String articleId;

    /**
     * Stays null until a load binds it; the bridge and the title tap both check for null.
     */
    ArticleDetail article;
    /**
     * Script callback sent by the page; image events are dropped until it is non-empty.
     */
    String loadResultJs;
    //大于0时，表示要使用的固定偏移，在需要设置偏移数据时使用；
    int titleBarOffset = -1;
    /**
     * Holds the target of the last fade, set right after the animation starts, not the title's
     * current alpha.
     */
    boolean titleShown = false;
    private ValueAnimator titleAnimator;

    public static void start(Activity context, String articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The key must match the one read in loadArticleId.
        intent.putExtra("articleId", articleId);
        ActivityUtils.startActivity(context, intent);
        ActivityUtils.applyPendingTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化数据
        boolean isDataValid = loadArticleId();

        // With an invalid id the activity shows a toast and finishes without views, loading,
        // event-bus registration or stats.
        if (isDataValid) {
            initViews();
            loadData();

            EventBusHelper.register(this);

            UserGuideHelper.show(this);

            UserActionStat.onEvent("385", "9001");//进入
        } else {
            showToast(getString(R.string.params_invalid));
            finish();
        }
    }

    /**
     * 加载文章详情ID
     * return 数据是否正确
     */
    private boolean loadArticleId() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        // Both a missing extra (null) and an empty string count as invalid.
        return !TextUtils.isEmpty(articleId);
    }

    private void initViews() {
        getWebView().setOnScrollChangedListener(new ArticleScrollListener(this));

        getBdActionBar().setTitleOnClickListener(new TitleClickListener(this));
        // The title starts fully transparent; animateTitleAlpha fades it in later.
        ViewUtils.setAlpha(getBdActionBar().getTitleTextView(), 0.0f);

        EmptyView.Params emptyParams = new EmptyView.Params();
        emptyParams.setTitleRes(R.string.content_empty);
        emptyParams.setImageRes(R.drawable.img_wm_empty);
        setEmptyViewParams(emptyParams);
    }

    final void openAuthorProfile() {
        // A tap is ignored unless the title is visible, the article is loaded and it has an author
        // id.
        if (titleShown && article != null && !TextUtils.isEmpty(article.getAuthorId())) {
            AuthorProfileActivity.open(ArticleDetailActivity.this, article.getAuthorId());
            UserActionStat.onEvent("385", "9002");//点击作者
        }
    }

    private void animateTitleAlpha(final boolean titleShown) {
        // The animator is built once and keeps the title TextView it captured here.
        if (titleAnimator == null) {
            final TextView tvTitle = getBdActionBar().getTitleTextView();

            titleAnimator = new ValueAnimator();
            titleAnimator.setDuration(300);
            titleAnimator.setInterpolator(new AccelerateInterpolator());
            titleAnimator.addUpdateListener(new TitleAlphaUpdateListener(this, tvTitle));
        }

        // A running fade is cancelled and the new one restarts from its fixed endpoint. For
        // example, hiding halfway through a fade-in makes the alpha jump from 0.5 to 1.0, then
        // fall to 0 over 300 ms.
        if (titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }

        if (titleShown) {
            titleAnimator.setFloatValues(0.0f, 1.0f);
        } else {
            titleAnimator.setFloatValues(1.0f, 0.0f);
        }

        titleAnimator.start();

        this.titleShown = titleShown;
    }

    @Override
    public void showLoadingView() {
        getWebView().showLoadingView();
    }

    @Override
    public void dismissLoadingView() {
        getWebView().dismissLoadingView();
    }

    private void loadData() {
        // When offline, no tasks run; a null errno sends handleLoadError to the network error
        // view.
        if (!NetworkUtils.isNetworkConnected()) {
            handleLoadError(null, null);
            return;
        }

        // Tasks run in the order added, so the worker load sits between the two UI-thread steps.
        getTaskManager().addTask(new ArticleLoadStartTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new ArticleLoadTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ArticleLoadFinishTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    private void bindArticle(ArticleDetail data) {
        article = data;
        setActionBarTitle(article.getTitle());

        // The URL does not contain the article id; the page can read the loaded detail through
        // getArticleDetailData.
        final String url = getArticleUrl();

        getWebView().loadUrl(url, true);
    }

    public static String getArticleUrl() {
        return UrlUtils.appendParams(SubscribeUrls.getArticleDetailUrl(), CommonParams.getInstance().getParams(true));
    }

    final void handleLoadError(final String errno, String msg) {
        // Only the three listed error numbers mean the article itself is unavailable. These show
        // the empty view and report the id to DiscoveryService. Any other errno, null included,
        // shows the network error view with retry.
        dismissLoadingView();
        //针对错误号进行显示
        if (!(TextUtils.equals(errno, "21101001")
                || TextUtils.equals(errno, "21101002")
                || TextUtils.equals(errno, "21101003")
        )) {

            showNetErrorView();
        } else {//空空的界面显示告诉客户

            showEmptyView();

            ServiceLocator.get(DiscoveryService.class).onArticleUnavailable(articleId);
        }
    }

    @Override
    protected void onRetryClicked(View view) {
        dismissNetErrorView();
        // A retry repeats the full load, including the connectivity check.
        loadData();
    }

    @Override
    protected WebBaseJavascriptObject createJavascriptObject() {
        return new WebBaseJavascriptObjectWrapper(this) {
            @Override
            @JavascriptInterface
            public String getArticleDetailData(String data) {
                JsResult jb = new JsResult();

                // Without detail data the result carries no data field and is built with false.
                boolean hasData = (article != null) && (article.getDetailData() != null);

                if (hasData) {
                    jb.put("data", article.getDetailData());
                }

                return jb.build(hasData);
            }

            @Override
            @JavascriptInterface
            public String controlTitleBarAction(String data) {
                if (DEBUG) {
                    LogUtils.e("ArticleDetailActivity", "controlTitleBarAction: " + data);
                }

                JsArgs jsondata = new JsArgs(data);
                String action = jsondata.getString("action");

                boolean success;
                // An "open" with mode 1 succeeds only when config has offsetHeight above 0, which
                // is converted from dp to pixels. A missing config or zero offset returns false
                // and leaves the offset as it was. "close" resets the offset to -1 and succeeds,
                // and any other action fails.
                if ("open".equals(action) && (1 == jsondata.getInt("mode"))) {
                    success = false;

                    JSONObject obj = jsondata.getJSONObject("config");
                    if (obj != null) {
                        int offsetHeight = obj.optInt("offsetHeight");
                        if (offsetHeight > 0) {
                            titleBarOffset = DisplayUtils.dip2px(getApplication(), offsetHeight);
                            success = true;
                        }
                    }
                } else if ("close".equals(action)) {

                    titleBarOffset = -1;
                    success = true;
                } else {
                    success = false;
                }

                JsResult response = new JsResult();
                return response.build(success);
            }

            @Override
            @JavascriptInterface
            public String onPageLoadSuccess(String data) {
                JsArgs jo = new JsArgs(data);
                String resultJs = jo.optString("imageLoadResultJs");

                // The value is stored even when empty, and an empty value makes later image events
                // get ignored.
                loadResultJs = resultJs;

                return new JsResult().build(true);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no image event reaches a destroyed activity.
        EventBusHelper.unregister(this);

        super.onDestroy();
    }

    @EventSubscriber
    public void onEventMainThread(ImageEventObject event) {

        if (DEBUG) {
            LogUtils.d("ArticleDetailActivity", "onEventMainThread: query= " + event.query + ", status= " + event.status + ", uri= " + event.uri);
        }

        if (TextUtils.isEmpty(loadResultJs)) {
            return;
        }

        JsResult result = new JsResult();
        // The payload always carries status and query; "src" is added only for status 1 with a
        // non-null uri.
        result.put("code", event.status);
        result.put("query", event.query);
        if ((event.status == 1) && (event.uri != null)) {
            result.put("src", event.uri.toString());
        }

        // The call is built from the page's stored callback and the result JSON, then run in the
        // page.
        String loadJS = JsScriptUtils.buildCall(loadResultJs, result.build(true));

        getWebView().loadJavaScript(loadJS);

        if (DEBUG) {
            LogUtils.d("ArticleDetailActivity", "onEventMainThread: loadJS= " + loadJS);
        }
    }
}
