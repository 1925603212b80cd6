/*
 * Builds its content only from initContent, which onLoginVerified calls. onCreate first reads the
 * intent extras so the url, the title and the login flag are set before the superclass runs.
 * initView then looks up the views, attaches the page and title listeners, installs the JavaScript
 * bridge and loads the url. Page callbacks feed title updates and the subclass hooks. The bridge
 * wrapper posts its calls onto the UI thread. Most public methods check mBrowserView for null, so
 * calls made before the content is built do nothing.
 */
package com.melnetro.android.core.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.GlobalFlags;
import com.melnetro.android.core.browser.callback.WebViewCallback;
import com.melnetro.android.core.browser.callback.WebViewClientCallback;
import com.melnetro.android.core.browser.utils.BrowserActivityTrimmer;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StringUtils;

import org.json.JSONObject;

/**
 * Shows one web page, taken from the intent or from setUrl, in a BrowserView. It adds top and
 * bottom view containers and a JavaScript bridge named melnetro. Subclasses customize it through
 * getLayoutId, createJsObject, onBrowserViewReady and the on...2 hooks.
 */
public class BrowserActivity extends ActionBarActivity {
    /**
     * Gates every debug log in this class; when it is false, none of the Logger calls run.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private BrowserView mBrowserView;
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;

    private String url;
    private String mTitle;

    /**
     * Created at field initialization, so it already exists when initView attaches it to the view;
     * the bridge object is given this activity.
     */
    private OnScrollChangedListener scrollListener = new BrowserActivityScrollBridge(BrowserActivity.this);
    /**
     * When true, updateTitle may copy a page title into the action bar, but only while the bar's
     * title is still empty.
     */
    private boolean autoUpdateTitle = true;

    /**
     * Set by parseIntent from the extra_check_login extra and passed to setLoginCheckEnabled
     * before super.onCreate runs.
     */
    private boolean checkLoginExtra = false;

    /**
     * Opens the base activity with no title and with login checking off.
     */
    public static void start(Context context, String url) {
        BrowserActivity.startWithTitle(context, url, null);
    }

    public static void startWithTitle(Context context, String url, String title) {
        startWithClass(context, BrowserActivity.class, url, title, false);
    }

    /**
     * The extras written here are read back by parseIntent under the same keys, so a renamed key
     * must change in both places; the slide animation is requested after the start call.
     */
    public static void startWithClass(Context context, Class<? extends BrowserActivity> clazz, String url, String title, boolean checkLogin) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("extra_check_login", checkLogin);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //优先调用
        parseIntent();
        // parseIntent runs ahead of this line because checkLoginExtra is only filled there, and
        // the login flag must be set before the superclass onCreate runs.
        setLoginCheckEnabled(checkLoginExtra);
        super.onCreate(savedInstanceState);
        BrowserActivityTrimmer.trimBrowserActivities(this);
    }

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();
        // The layout, the listeners and the first page load are built here rather than in
        // onCreate, so they happen only once this override is reached.
        initContent();
    }

    /**
     * Order matters: initView finds views by id, so setContentView must come first, and
     * enableDebugIfNeeded needs the mBrowserView that initView sets, or setDebugable does nothing.
     */
    protected void initContent() {
        setContentView(getLayoutId());
        initView();
        enableDebugIfNeeded();
    }

    /**
     * A layout returned by an override must still contain browser_view, because initView calls
     * methods on it without a null check. It also needs bottom_shadow for the shadow methods, and
     * top_view_container and bottom_view_container for the add methods.
     */
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    /**
     * The url comes from resolveUrl, so a value already stored through setUrl wins over the intent
     * extra; a missing title extra leaves mTitle null, and initView then keeps the default action
     * bar title.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        url = resolveUrl();
        mTitle = intent.getStringExtra("title");
        checkLoginExtra = intent.getBooleanExtra("extra_check_login", false);
    }

    /**
     * Any value stored before initView runs is the one loaded, since resolveUrl puts this field
     * ahead of the intent and initView loads the field; setting it later does not reload the page.
     */
    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * Subclasses may override this to compute the url; the stored field is given to orDefault
     * first and the intent extra second.
     */
    protected String resolveUrl() {
        Intent intent = getIntent();
        String url = StringUtils.orDefault(this.url, intent.getStringExtra("url"));
        if (DEBUG) {
            Logger.debug("BrowserActivity", "  BrowserActivity,   get Web Url From Intent, url = " + url);
        }
        return url;
    }

    /**
     * The title, the listeners and the bridge are all attached before loadUrl, so callbacks and
     * JavaScript calls from the first page reach this activity.
     */
    private void initView() {
        if (!TextUtils.isEmpty(mTitle)) {
            setActionBarTitle(mTitle);
        }
        bottomContainer = (FrameLayout) findViewById(R.id.bottom_view_container);
        topContainer = (FrameLayout) findViewById(R.id.top_view_container);

        mBrowserView = (BrowserView) findViewById(R.id.browser_view);
        mBrowserView.setWebViewClient(new PageEventListener());
        mBrowserView.setWebChromeClient(new TitleEventListener());
        mBrowserView.setOnScrollChangedListener(scrollListener);

        setupJsInterface();
        loadUrl(url);
    }

    /**
     * Needs both KitKat or newer and GlobalFlags.enabled; otherwise setDebugable is not called at
     * all.
     */
    protected void enableDebugIfNeeded() {
        // 启用 debug模式
        if (AndroidVersion.isAtLeastKitKat() && GlobalFlags.enabled) {
            setDebugable(true);
        }
    }

    protected FrameLayout getBottomContainer() {
        return bottomContainer;
    }

    /**
     * The layout must contain bottom_shadow, because the lookup result is used directly.
     */
    public void setBottomShadowVisible(boolean visible) {
        View shadow = findViewById(R.id.bottom_shadow);
        shadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void addBottomView(View view) {
        addViewToBottom(view, true);
    }

    /**
     * The view is detached from any current parent first, because a view can have only one parent.
     * It keeps its own height, except that MATCH_PARENT becomes WRAP_CONTENT, and its width is
     * always MATCH_PARENT. For example, a 120px-high view stays 120px, and a view with no layout
     * params wraps its content. The shadow visibility is applied even when the view or the
     * container is null.
     */
    protected void addViewToBottom(View view, boolean showShadow) {
        FrameLayout bottom = this.bottomContainer;
        if (view != null && bottom != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            int height;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                height = lp.height;
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            bottom.addView(view, fp);
        }
        setBottomShadowVisible(showShadow);
    }

    /**
     * Does nothing for a null view or one that has no parent.
     */
    protected void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Uses the same sizing rule as addViewToBottom but leaves the bottom shadow alone; several
     * added views stack inside the FrameLayout rather than replacing each other.
     */
    protected void addTopView(View view) {
        FrameLayout topContainer = this.topContainer;
        if (view != null && topContainer != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            int height;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                height = lp.height;
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            FrameLayout.LayoutParams lpf = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            topContainer.addView(view, lpf);
        }
    }

    /**
     * setIntent makes parseIntent and resolveUrl read the new extras instead of the launch intent.
     * The field first takes the new url extra, with orDefault falling back to the old value, and
     * resolveUrl then returns it. The title and the login flag are read again, but the page is not
     * reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        url = StringUtils.orDefault(intent.getStringExtra("url"), url);
        parseIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mBrowserView stays null until initView runs, so lifecycle calls made before the content
        // is built are skipped.
        if (mBrowserView != null) {
            mBrowserView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBrowserView != null) {
            mBrowserView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy, so the page can no longer call into the wrapper
        // that holds this activity.
        if (mBrowserView != null) {
            mBrowserView.removeJavascriptInterface("melnetro");
            mBrowserView.destroy();
        }
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        super.onCreateOptionsMenuItems(actionBar)
        ;
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem menuItem) {
        super.onOptionsMenuItemSelected(menuItem);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go to the browser view first; the activity's default handling runs only
        // when the view reports the event as unhandled.
        if (handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean handleKeyUp(int keyCode, KeyEvent event) {
        return (mBrowserView != null) && mBrowserView.onKeyUp(keyCode, event);
    }

    /**
     * A null from createJsObject throws, so an override must return a bridge object.
     * onBrowserViewReady runs after the bridge is added and before initView calls loadUrl, which
     * makes it the place to configure the view for the first load.
     */
    private void setupJsInterface() {
        WebBaseJavascriptObject jsInterface = createJsObject();
        if (jsInterface == null) {
            throw new IllegalArgumentException("createDefaultJsObject Can not be null !");
        }
        mBrowserView.addJavascriptInterface(jsInterface, "melnetro");
        onBrowserViewReady(mBrowserView);
    }

    protected void onBrowserViewReady(BrowserView browserView) {
    }

    /**
     * The default bridge forwards page-loaded, error-page and need-login calls to the on...2 hooks
     * of this activity.
     */
    protected WebBaseJavascriptObject createJsObject() {
        return new WebBaseJavascriptObjectWrapper(BrowserActivity.this);
    }

    public void setAutoUpdateTitle(boolean autoUpdate) {
        this.autoUpdateTitle = autoUpdate;
    }

    /**
     * Fills only an empty action bar title, so a title from the intent or from an earlier page
     * stays. For example, with no intent title, the first page title that arrives is shown and
     * later ones are ignored.
     */
    private void updateTitle(String title) {
        if (autoUpdateTitle && (getBdActionBar() != null)
                && TextUtils.isEmpty(getBdActionBar().getTitle())) {
            setActionBarTitle(title);
        }
    }

    /**
     * Reads the view's current url, which can differ from the url field after navigation; before
     * the view exists it returns an empty string.
     */
    public String getUrl() {
        return (mBrowserView != null) ? mBrowserView.getUrl() : "";
    }


    public boolean canGoBack() {
        return (mBrowserView != null) && mBrowserView.canGoBack();
    }

    /**
     * Unlike canGoBack, this returns the result of goBackIfPossible on the view, and false while
     * there is no view.
     */
    public boolean canGoBackWebView() {
        return mBrowserView != null && mBrowserView.goBackIfPossible();
    }

    public void loadUrl(String url) {
        if (DEBUG) {
            Logger.info("BrowserActivity", "  BrowserActivity,   loadUrl(), url= " + url);
        }
        if (mBrowserView != null) {
            mBrowserView.loadUrl(url);
        }
    }

    /**
     * Hands the script to BrowserView.loadPage, not to loadUrl.
     */
    public void loadJavascript(String javascript) {
        if (DEBUG) {
            Logger.info("BrowserActivity", "  BrowserActivity,   loadJavascript(), javascript= " + javascript);
        }
        if (mBrowserView != null) {
            mBrowserView.loadPage(javascript);
        }
    }

    public void reload() {
        if (mBrowserView != null) {
            mBrowserView.reload();
        }
    }

    /**
     * This and the hooks below are meant for subclasses; the base versions only log in debug
     * builds.
     */
    protected void onWebScrollChanged(BaseWebView webView, int x, int y, int oldX, int oldY) {
        if (DEBUG) {
            Logger.debug("BrowserActivity",
                    "  BrowserActivity,   onScrollChanged(),  x = " + x + ", y = " + y + ", oldx = " + oldX + ", oldy = " + oldY);
        }
    }

    protected void onWebPageFinished(BaseWebView webView, String url) {
        if (DEBUG) {
            Logger.debug("BrowserActivity", "  BrowserActivity,   onPageFinished(),  url = " + url);
        }
    }

    /**
     * Runs on the UI thread, posted by the bridge, with the raw string the page passed in.
     */
    protected void onPageLoadSuccess2(String response) {
        if (DEBUG) {
            Logger.debug("BrowserActivity", "  BrowserActivity,   onPageLoadSuccess(),  jsonString = " + response);
        }
    }

    protected void onShowErrorPage2(String response) {
        if (DEBUG) {
            Logger.debug("BrowserActivity", "  BrowserActivity,   onShowErrorPage(),  jsonString = " + response);
        }
    }

    protected void onHandleNeedLogin2(JSONObject jsonObj) {
        if (DEBUG) {
            Logger.debug("BrowserActivity", "  BrowserActivity,   onHandleNeedLogin(),  params = " + jsonObj);
        }
    }

    public void setDebugable(boolean able) {
        if (mBrowserView != null) {
            mBrowserView.setDebugable(able);
        }
    }

    public BrowserView getBrowserView() {
        return mBrowserView;
    }

    /**
     * Titles pushed by the page go through updateTitle, so they appear only while the action bar
     * title is still empty.
     */
    private class TitleEventListener extends WebViewCallback {
        @Override
        public void onTitleReceived(BaseWebView webView, String title) {
            super.onTitleReceived(webView, title);
            updateTitle(title);
            if (DEBUG) {
                Logger.debug("BrowserActivity", "  BrowserActivity,   onReceivedTitle()  title = " + title);
            }
        }
    }

    private class PageEventListener extends WebViewClientCallback {
        @Override
        public void onPageStarted2(BaseWebView webView, String url, Bitmap favicon) {
            super.onPageStarted2(webView, url, favicon);
            if (DEBUG) {
                Logger.debug("BrowserActivity", "  BrowserActivity,   onPageStarted() = " + url);
            }
        }

        @Override
        public void onPageFinished2(BaseWebView webView, String url) {
            super.onPageFinished2(webView, url);
            if (mBrowserView != null) {
                updateTitle(mBrowserView.getTitle());
            }
            if (DEBUG) {
                Logger.debug("BrowserActivity", "  BrowserActivity,   onPageFinished()  url = " + url);
                Logger.debug("BrowserActivity", "  BrowserActivity,   update title = " + mBrowserView.getTitle());
            }

            onWebPageFinished(webView, url);
        }
    }

    /**
     * The shadow colour switches between the dark and white line colours even when no view exists
     * yet, but the layout must already be set, because bottom_shadow is looked up directly.
     */
    public void setNightMode(boolean config) {
        if (mBrowserView != null) {
            mBrowserView.setNightMode(config);
        }

        findViewById(R.id.bottom_shadow).setBackgroundColor(config ? getResources().getColor(R.color.item_line_dark) : getResources().getColor(R.color.item_line_white));
    }

    /**
     * The WebView calls bridge methods on a background thread, so each one posts to the activity
     * with runOnUiThread and returns without waiting; the value returned to the page comes from
     * the base class, not from the hook.
     */
    public static class WebBaseJavascriptObjectWrapper extends WebBaseJavascriptObject {

        final BrowserActivity mBrowserActivity;

        public WebBaseJavascriptObjectWrapper(BrowserActivity activity) {
            mBrowserActivity = activity;
        }

        @JavascriptInterface
        @Override
        public String onPageLoadSuccess(final String response) {
            if (mBrowserActivity != null) {
                mBrowserActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBrowserActivity.onPageLoadSuccess2(response);
                    }
                });
            }
            return super.onPageLoadSuccess(response);
        }

        @JavascriptInterface
        @Override
        public String showErrorPage(final String response) {
            if (mBrowserActivity != null) {
                mBrowserActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBrowserActivity.onShowErrorPage2(response);
                    }
                });
            }
            return super.showErrorPage(response);
        }

        /**
         * Returns true after posting the hook and does not call the base implementation.
         */
        @JavascriptInterface
        @Override
        protected boolean handleNeedLogin(final JSONObject jsonObj) {
            if (mBrowserActivity != null) {
                mBrowserActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBrowserActivity.onHandleNeedLogin2(jsonObj);
                    }
                });
            }
            return true;
        }
    }
}
