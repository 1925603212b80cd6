/*
 * Wraps a BaseWebView with a loading view and a network-error view, and filters its events.
 * WebPageClient and ProgressChromeClient receive the raw WebView callbacks and route them through
 * protected methods. These methods run a 30-second load timeout and switch the overlays, then pass
 * each event to the WebViewClientCallback and WebViewCallback set by the owner, when present. URLs
 * that UrlChecker trusts get common parameters appended and are loaded in place. Overlay changes
 * are posted through mHandler, which also carries the timeout message. destroy clears that handler
 * and tears the web view down.
 */
package com.melnetro.android.core.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.core.browser.js.UrlChecker;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.utils.BrowserUtils;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;
import com.melnetro.android.core.browser.webkit.TouchEventListener;
import com.melnetro.android.ui.LoadingView;
import com.melnetro.android.ui.NetworkErrorView;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

public class BrowserView extends FrameLayout {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * TimeoutHandler checks the literal 100, so this value and that check must change together.
     */
    private static final int MSG_LOADING_TIMEOUT = 100;

    /**
     * 30 s in milliseconds, counted from the first onPageStarted after a load, a retry or an
     * intercepted link.
     */
    private static final int LOADING_TIMEOUT = 30 * 1000;

    private BaseWebView webView;
    LoadingView mLoadingView;
    NetworkErrorView mNetworkErrorView;
    /**
     * Owner callbacks; while null, events stop in this class.
     */
    private com.melnetro.android.core.browser.callback.WebViewClientCallback webViewClient;
    private com.melnetro.android.core.browser.callback.WebViewCallback webChromeClient;

    /**
     * Set by each load, retry and intercepted link, so only the first onPageStarted of a
     * navigation schedules the timeout; later starts, such as redirects, do not push the deadline
     * back.
     */
    private boolean firstPageStart = true;

    /**
     * URL last set by loadUrlWithLoading (after parameters are appended) or setUrl; links followed
     * inside the page do not change it. retryLoad acts only when it is non-empty.
     */
    private String mUrl;

    private View mRootView;

    /**
     * Read by ViewLongClickListener; while false (the default), every long click is reported as
     * consumed.
     */
    boolean longClickEnabled = false;

    private UrlChecker jsUrlHelper = new UrlChecker();

    /**
     * -1 means not read yet; isAtBottom reads the scale lazily and onScaleChanged keeps it
     * current.
     */
    private float webScale = -1;

    /**
     * Bound to the thread that builds the view; it runs the overlay tasks and delivers the timeout
     * message.
     */
    private Handler mHandler = new TimeoutHandler(this);

    public BrowserView(final Context context) {
        super(context);
        init(context);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrowserView(Context context, AttributeSet attrs, final int def) {
        super(context, attrs, def);
        init(context);
    }

    /**
     * Inflates view_browser as the only child, wires the retry button to retryLoad, then
     * configures the web view.
     */
    private void init(final Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_browser, null);
        addView(mRootView);

        webView = (BaseWebView) mRootView.findViewById(R.id.common_webview);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadingview);
        mNetworkErrorView = (NetworkErrorView) mRootView.findViewById(R.id.net_errorview);
        mNetworkErrorView.setRetryClickListener(new RetryClickListener(this));
        configureWebView();
    }

    /**
     * Turns JavaScript and DOM storage on and zoom off. The internal clients installed here are
     * the only route by which page events reach the owner callbacks, so an override must keep
     * them.
     */
    protected void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnTouchListener(new ViewTouchListener(this));
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        webView.setOnLongClickListener(new ViewLongClickListener(this));

        // 支持混合模式
        WebViewCompat.setMixedContentMode(webSettings, WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 支持跨域cookie
        WebViewCompat.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Acts only while the loading view is still shown, swapping it for the error view; a finished
     * or failed page has already removed the timeout message.
     */
    protected void onLoadTimeout() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            showNetErrorView(getContext().getString(R.string.web_error_text));
            dismissLoadingView();
        }
    }

    /**
     * Used by the retry button: clears the failed page, hides the error view, reloads and sets
     * firstPageStart so the next start schedules a fresh timeout. Does nothing when mUrl is empty.
     */
    protected void retryLoad() {
        if (!TextUtils.isEmpty(mUrl)) {
            webView.stopLoading();
            webView.clearView();

            dismissNetErrorView();
            webView.setVisibility(View.VISIBLE);
            webView.reload();
            showLoadingView();
            firstPageStart = true;
        }
    }

    public void setTrustFileProtocol(boolean trust) {
        jsUrlHelper.setTrustFileProtocol(trust);
    }

    /**
     * A trusted URL gets common parameters appended first. The owner callback may then claim the
     * URL; otherwise a trusted URL is loaded here with its parameters and true is returned. An
     * untrusted, unclaimed URL returns false, so WebView loads it itself.
     */
    protected boolean shouldOverrideUrlLoading2(BaseWebView view, String url) {
        firstPageStart = true;
        if (DEBUG) {
            Logger.debug("BrowserView", "  BrowserView#shouldOverrideUrlLoading() url= " + url);
        }

        boolean handled = false;
        boolean trustedUrl = jsUrlHelper.isTrustedUrl(url);
        if (trustedUrl) {
            url = jsUrlHelper.appendCommonParams(url);
        }

        if (webViewClient != null) {
            handled = webViewClient.shouldOverrideUrl(view, url);
        }

        if (!handled && trustedUrl) {
            WebViewCompat.loadUrl(view, url);
            handled = true;
        }
        return handled;
    }

    /**
     * Schedules the timeout only on the first start after a navigation, then clears the flag.
     */
    protected void onPageStarted3(BaseWebView view, String url, Bitmap favicon) {
        if (DEBUG) {
            Logger.debug("BrowserView", "  BrowserView#onPageStarted() url= " + url);
        }
        if (firstPageStart) {
            mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT);
            firstPageStart = false;
        }

        if (webViewClient != null) {
            webViewClient.onPageStarted2(view, url, favicon);
        }
    }

    /**
     * Cancels the timeout. The loading view is dismissed here only for untrusted URLs, so after a
     * trusted page finishes it is still shown when this method returns.
     */
    protected void onPageFinished4(BaseWebView view, String url) {
        if (DEBUG) {
            Logger.debug("BrowserView", "  BrowserView#onPageFinished() url= " + url);
        }
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);

        if (!jsUrlHelper.isTrustedUrl(url)) {
            dismissLoadingView();
        }

        if (webViewClient != null) {
            webViewClient.onPageFinished2(view, url);
        }
    }

    /**
     * Cancels the timeout and shows the error view; the loading view is not dismissed here.
     */
    protected void onReceivedError2(BaseWebView view, int errorCode, String description, String failingUrl) {
        if (DEBUG) {
            Logger.error("BrowserView", "  BrowserView#onReceivedError() url= " + failingUrl);
        }
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        // 异常时显示errview并放置text
        showNetErrorView(getContext().getString(R.string.web_error_text));

        if (webViewClient != null) {
            webViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Passes the field webView instead of the callback's argument, so the handlers receive the
     * BaseWebView type.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onProgressChanged2(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            onReceivedTitle2(webView, title);
        }
    }

    protected void onProgressChanged2(BaseWebView view, int newProgress) {
        if (webChromeClient != null) {
            webChromeClient.onProgressChanged(view, newProgress);
        }
    }

    protected void onReceivedTitle2(BaseWebView view, String title) {
        if (webChromeClient != null) {
            webChromeClient.onTitleReceived(view, title);
        }
    }

    // 检查时候需要隐藏软键代码
    protected void hideKeyboardOnTouch(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BrowserUtils.hideSoftInput(view.getContext(), view);
        }
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Pending overlay tasks and the timeout message are dropped first, so none of them runs
     * against a destroyed view. The web view is detached before destroy, and any Throwable from
     * destroy is swallowed.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
                // failures while destroying the web view are ignored
            }
        }
    }

    /**
     * Also forces the loading view's background on, whichever mode is chosen.
     */
    public void setNightMode(boolean nightMode) {
        if (mLoadingView != null) {
            mLoadingView.setNight(nightMode);
            mLoadingView.setShowBg(true);
        }
        if (mNetworkErrorView != null) {
            mNetworkErrorView.setNight(nightMode);
        }

        if (webView != null) {
            webView.setBackgroundColor(nightMode ? getResources().getColor(R.color.color_window_night) :
                    getResources().getColor(R.color.color_window));
        }
    }

    /**
     * Empty text, with a background.
     */
    public void showLoadingView() {
        showLoading("", true);
    }

    /**
     * Posted rather than applied at once, so an isShown check straight after the call still sees
     * the old state.
     */
    public void showLoading(final String text, final boolean showBg) {
        mHandler.post(new LoadingShowTask(this, text, showBg));
    }

    public void dismissLoadingView() {
        mHandler.post(new LoadingDismissTask(this));
    }

    public void showNetErrorView() {
        mHandler.post(new NetErrorShowTask(this));
    }

    public void showNetErrorView(final String errText) {
        mHandler.post(new NetErrorShowTextTask(this, errText));
    }

    public void dismissNetErrorView() {
        mHandler.post(new NetErrorDismissTask(this));
    }

    /**
     * super is asked first; because || short-circuits, the web view goes back in history only when
     * super did not consume the key and the key is Back.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event)
                || (keyCode == KeyEvent.KEYCODE_BACK && goBackIfPossible());
    }

    private BaseWebView getWebView() {
        return webView;
    }

    /**
     * Returns false without acting when there is no history, which lets the caller handle Back
     * itself.
     */
    public boolean goBackIfPossible() {
        boolean goBack = false;
        if (webView.canGoBack()) {
            webView.goBack();
            goBack = true;
        }
        return goBack;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Only records the URL without loading it; it changes what retryLoad considers the current
     * page.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void loadUrl(String url) {
        loadUrlWithLoading(url, true);
    }

    /**
     * Loads the raw URL without appending parameters, updating mUrl, showing overlays or setting
     * firstPageStart, so a timeout may not be scheduled.
     */
    public void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebViewCompat.loadUrl(webView, url);
        }
    }

    /**
     * Stops the current load, appends parameters when the URL is trusted, stores the result in
     * mUrl and rearms the timeout. With showLoading false the timeout still fires, but
     * onLoadTimeout ignores it because the loading view is hidden. Null or empty URLs are ignored.
     */
    public void loadUrlWithLoading(String url, boolean showLoading) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            // A visible error view is cleared first, so the new page does not load behind it.
            if (mNetworkErrorView.isShown()) {
                webView.clearView();
                dismissNetErrorView();
            }

            webView.stopLoading();
            mUrl = jsUrlHelper.appendCommonParamsIfTrusted(url);
            firstPageStart = true;
            WebViewCompat.loadUrl(webView, mUrl);

            if (showLoading) {
                showLoadingView();
            }
        }

        if (DEBUG) {
            Logger.info("BrowserView", "  BrowserView#loadUrl() showLoading = "
                    + showLoading + ", url= " + url);
        }
    }

    /**
     * Reloads without overlays and without setting firstPageStart, so no new timeout is scheduled.
     */
    public void reload() {
        if (webView != null) {
            webView.stopLoading();
            webView.reload();
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        // The object gets its activity and view only when it is a WebBaseJavascriptObject and the
        // context is an Activity; it is registered in either case.
        if (object instanceof WebBaseJavascriptObject && getContext() instanceof Activity) {
            ((WebBaseJavascriptObject) object).setActivity((Activity) getContext());
            ((WebBaseJavascriptObject) object).setBrowserView(this);
        } else if (DEBUG) {
            Logger.error("BrowserView", "JS object is extend BaseJavascript = " +
                    (object instanceof WebBaseJavascriptObject));
            Logger.error("BrowserView", "getContext() is activity = "
                    + (getContext() instanceof Activity));
        }

        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void setWebViewClient(com.melnetro.android.core.browser.callback.WebViewClientCallback webClient) {
        webViewClient = webClient;
    }

    public void setWebChromeClient(com.melnetro.android.core.browser.callback.WebViewCallback webClient) {
        webChromeClient = webClient;
    }

    /**
     * Applies to the inner web view; this FrameLayout's own scroll bar is left unchanged.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        if (enable) {
            webView.setVerticalScrollBarEnabled(true);
        } else {
            webView.setVerticalScrollBarEnabled(false);
        }
    }

    public void setOnLongClickEnable(boolean enable) {
        longClickEnabled = enable;
    }

    public boolean isNetErrorViewShown() {
        if (mNetworkErrorView != null && mNetworkErrorView.isShown()) {
            return true;
        }
        return false;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        webView.setOnScrollChangedListener(listener);
    }

    public void setOnTouchEventDispatchListener(TouchEventListener listener) {
        webView.setOnTouchEventDispatchListener(listener);
    }

    public void setDebugable(boolean debugable) {
        webView.setDebugable(debugable);
    }

    /**
     * Compares the content height times the scale with the visible bottom edge. Example: content
     * 2000 at scale 1.5 gives 3000; height 800 plus scrollY 2200 also gives 3000, so the result is
     * true. Gaps under 1 pixel count as the bottom.
     */
    public boolean isAtBottom() {
        boolean atBottom = false;
        if (webView != null) {
            if (CommonUtils.floatEquals(webScale, -1)) {
                webScale = webView.getScale();
            }
            float contentHeight = webView.getContentHeight() * webScale;
            float webViewHeight = webView.getHeight() + webView.getScrollY();
            atBottom = Math.abs(contentHeight - webViewHeight) < 1;
        }
        return atBottom;
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoading2(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStarted3(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageFinished4(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            onReceivedError2(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Keeps webScale current, so isAtBottom uses the scale after zooming rather than the
            // first one it read.
            webScale = newScale;
        }
    }
}
