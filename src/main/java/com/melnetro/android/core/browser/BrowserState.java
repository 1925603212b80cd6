/*
 * Hosts a BrowserView inside a screen state and adds top and bottom containers around it.
 * onCreateView inflates the layout, and initView attaches the page, title and scroll callbacks and
 * the "melnetro" JS object before it loads initialUrl. Page events pass from BrowserView into
 * PageViewClient and TitleChromeClient, which fill the action bar title while it is empty and then
 * call overridable hooks such as onPageFinished3 and onScrollChanged2. JS calls reach
 * WebBaseJavascriptObjectWrapper on a WebView thread and are reposted as tasks that call the ...3
 * hooks on the UI thread. onPause, onResume and onDestroy pass the state's lifecycle on to the
 * view.
 */
package com.melnetro.android.core.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.core.browser.callback.WebViewCallback;
import com.melnetro.android.core.browser.callback.WebViewClientCallback;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import org.json.JSONObject;

/**
 * Screen state that hosts a BrowserView with top and bottom containers, and wires the page title,
 * scroll events and the "melnetro" JS bridge to the web view.
 */
public class BrowserState extends BaseActionBarState {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Loaded once by initView; when it is null or empty, BrowserView ignores the load, so the page
     * stays blank and no loading view appears.
     */
    private String initialUrl;
    /**
     * Put on the action bar at view creation only when non-empty; once the bar has a title,
     * updateTitle stops replacing it with page titles.
     */
    private String mTitle;
    /**
     * Gate for updateTitle; when false, page titles never reach the action bar.
     */
    private boolean titleAutoUpdate = true;

    private View mRootView;
    private FrameLayout topContainer, bottomContainer;

    private BrowserView mBrowserView;

    /**
     * One bridge instance per state; initView attaches it to the browser view so scrolls arrive at
     * onScrollChanged2.
     */
    private OnScrollChangedListener scrollListener = new StateScrollBridge(this);

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // caller attaches the returned view.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_browser, null);
        initView();
        return mRootView;
    }

    /**
     * Order matters: the JS interface and callbacks are installed before the first load, so that
     * page already sees the "melnetro" object and its events reach this state.
     */
    private void initView() {
        if (!TextUtils.isEmpty(mTitle)) {
            setActionBarTitle(mTitle);
        }

        bottomContainer = (FrameLayout) mRootView.findViewById(R.id.bottom_view_container);
        topContainer = (FrameLayout) mRootView.findViewById(R.id.top_view_container);

        // Both owner callbacks replace any earlier ones; BrowserView calls them only after its own
        // timeout and overlay handling.
        mBrowserView = (BrowserView) mRootView.findViewById(R.id.browser_view);
        mBrowserView.setWebViewClient(new PageViewClient());
        mBrowserView.setWebChromeClient(new TitleChromeClient());
        mBrowserView.setOnScrollChangedListener(scrollListener);

        initJsInterface();

        loadUrl(initialUrl);
    }

    /**
     * Moves a view into the bottom container. It is detached from any old parent first, because
     * addView throws when the view already has one. Earlier bottom views are not removed, so
     * several views stack in the FrameLayout. The shadow is updated even when the view or
     * container is null.
     */
    protected void addBottomView(View view, boolean showShadow) {
        final FrameLayout container = this.bottomContainer;
        if (view != null && container != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // The view keeps its own height except MATCH_PARENT: 120px stays 120, while
            // MATCH_PARENT (-1) becomes WRAP_CONTENT (-2), so the bar never fills the container;
            // views without params wrap.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                height = params.height;
            }
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            container.addView(view, lp);
        }
        setBottomShadowVisible(showShadow);
    }

    /**
     * Removes the view from whatever parent holds it; does nothing when the view is null or has no
     * parent.
     */
    protected void detachView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Looks the shadow up on each call, so it needs onCreateView to have run; before that
     * mRootView is null.
     */
    public void setBottomShadowVisible(boolean showShadow) {
        mRootView.findViewById(R.id.bottom_shadow).setVisibility(showShadow ? View.VISIBLE : View.GONE);
    }

    /**
     * Before initView the browser view is null and the URL is dropped, not queued.
     */
    public void loadUrl(String url) {
        if (DEBUG) {
            Logger.info("BrowserState", "  BrowserState,   loadUrl(), url= " + url);
        }

        if (mBrowserView != null) {
            mBrowserView.loadUrl(url);
        }
    }

    protected BrowserView getBrowserView() {
        return mBrowserView;
    }

    /**
     * Offers each title that arrives during a load to updateTitle.
     */
    private class TitleChromeClient extends WebViewCallback {
        @Override
        public void onTitleReceived(BaseWebView view, String title) {
            super.onTitleReceived(view, title);
            updateTitle(title);
            if (DEBUG) {
                Logger.debug("BrowserState", "  BrowserState,   onReceivedTitle()  title = " + title);
            }
        }
    }

    private class PageViewClient extends WebViewClientCallback {
        @Override
        public void onPageStarted2(BaseWebView view, String url, Bitmap favicon) {
            super.onPageStarted2(view, url, favicon);
            if (DEBUG) {
                Logger.debug("BrowserState", "  BrowserState,   onPageStarted() = " + url);
            }
        }

        @Override
        public void onPageFinished2(BaseWebView view, String url) {
            // Reads the title again at finish, so a page gets one more title attempt even when no
            // title callback fired.
            super.onPageFinished2(view, url);
            if (mBrowserView != null) {
                updateTitle(mBrowserView.getTitle());
            }

            if (DEBUG) {
                Logger.debug("BrowserState", "  BrowserState,   onPageFinished()  url = " + url);
                Logger.debug("BrowserState", "  BrowserState,   update title = " + mBrowserView.getTitle());
            }

            // Runs after the title update, so subclasses see the bar in its final state for this
            // page.
            onPageFinished3(view, url);
        }
    }

    /**
     * Only the first non-empty title is kept: after "Home" is set, a later "Cart" is ignored. An
     * empty title leaves the bar empty, so the next one can still fill it.
     */
    private void updateTitle(String title) {
        if (titleAutoUpdate
                && getBdActionBar() != null
                && TextUtils.isEmpty(getBdActionBar().getTitle())) {
            setActionBarTitle(title);
        }
    }

    /**
     * Subclass hook called for every scroll of the web view; by default it only logs.
     */
    protected void onScrollChanged2(BaseWebView view, int x, int y, int oldx, int oldy) {
        if (DEBUG) {
            Logger.debug("BrowserState", "  BrowserState,   onScrollChanged(),  x = " + x
                    + ", y = " + y + ", oldx = " + oldx + ", oldy = " + oldy);
        }
    }

    protected void onPageFinished3(BaseWebView view, String url) {
        if (DEBUG) {
            Logger.debug("BrowserState", "  BrowserState,   onPageFinished(),  url = " + url);
        }
    }

    /**
     * Called on the UI thread through WrapperPageLoadSuccessTask with the raw string the page
     * passed to onPageLoadSuccess; by default it only logs.
     */
    protected void onPageLoadSuccess3(String jsonString) {
        if (DEBUG) {
            Logger.debug("BrowserState", "  BrowserState,   onPageLoadSuccess(),  jsonString = " + jsonString);
        }
    }

    /**
     * Called on the UI thread through WrapperShowErrorPageTask with the page's raw string; by
     * default it only logs.
     */
    protected void onShowErrorPage3(String jsonString) {
        if (DEBUG) {
            Logger.debug("BrowserState", "  BrowserState,   onShowErrorPage(),  jsonString = " + jsonString);
        }
    }

    /**
     * Called on the UI thread through WrapperNeedLoginTask with the page's parameters; by default
     * it only logs.
     */
    protected void onHandleNeedLogin3(JSONObject jsonObject) {
        if (DEBUG) {
            Logger.debug("BrowserState", "  BrowserState,   onHandleNeedLogin(),  params = " + jsonObject);
        }
    }

    /**
     * Throws when an override of createJsObject returns null. BrowserView gives the object its
     * activity and view when it is a WebBaseJavascriptObject in an Activity context.
     * onJsInterfaceReady then lets subclasses add more before the first load.
     */
    private void initJsInterface() {
        WebBaseJavascriptObject jsObj = createJsObject();
        if (jsObj == null) {
            throw new IllegalArgumentException("createDefaultJsObject Can not be null !");
        }
        mBrowserView.addJavascriptInterface(jsObj, "melnetro");
        onJsInterfaceReady(mBrowserView);
    }

    /**
     * Runs once per view creation, after "melnetro" is registered and before initialUrl loads.
     */
    protected void onJsInterfaceReady(BrowserView browserView) {

    }

    /**
     * Override to supply a different bridge object; it must not return null.
     */
    protected WebBaseJavascriptObject createJsObject() {
        return new WebBaseJavascriptObjectWrapper(this);
    }

    /**
     * Each JS-facing method posts a task to the UI thread and returns at once, so the state's hook
     * runs after the JS call has already returned. The wrapper holds the state strongly.
     */
    public static class WebBaseJavascriptObjectWrapper extends WebBaseJavascriptObject {

        final BrowserState mBrowserState;

        public WebBaseJavascriptObjectWrapper(BrowserState browserState) {
            mBrowserState = browserState;
        }

        @Override
        @JavascriptInterface
        public String onPageLoadSuccess(final String jsonString) {
            CommonUtils.runOnUiThread(new WrapperPageLoadSuccessTask(this, jsonString));
            // The base result goes back to the page synchronously, while the hook is only queued.
            return super.onPageLoadSuccess(jsonString);
        }

        @Override
        @JavascriptInterface
        public String showErrorPage(final String jsonString) {
            CommonUtils.runOnUiThread(new WrapperShowErrorPageTask(this, jsonString));
            return super.showErrorPage(jsonString);
        }

        @Override
        @JavascriptInterface
        protected boolean handleNeedLogin(final JSONObject jsonObject) {
            CommonUtils.runOnUiThread(new WrapperNeedLoginTask(this, jsonObject));
            // Reports the request as handled at once, without calling the base method or waiting
            // for the hook.
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBrowserView != null) {
            mBrowserView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBrowserView != null) {
            mBrowserView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrowserView != null) {
            // The JS object is removed before BrowserView.destroy tears the web view down; the
            // view cannot load again afterwards.
            mBrowserView.removeJavascriptInterface("melnetro");
            mBrowserView.destroy();
        }
    }
}
