/*
 * Empty-bodied base callback for WebView title and progress events; subclasses override only the
 * events they need.
 */
package com.melnetro.android.core.browser.callback;

import com.melnetro.android.core.browser.webkit.BaseWebView;

public class WebViewCallback {
    /**
     * 标题更新回调
     */
    public void onTitleReceived(BaseWebView webView, String title) {
    }

    /**
     * 进度变化回调
     */
    public void onProgressChanged(BaseWebView webView, int current) {
    }
}
