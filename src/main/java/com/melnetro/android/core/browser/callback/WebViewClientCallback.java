/*
 * Base callback for page loading, navigation and error events; every method has an empty or fixed
 * default, so subclasses override only what they need.
 */
package com.melnetro.android.core.browser.callback;

import android.graphics.Bitmap;

import com.melnetro.android.core.browser.webkit.BaseWebView;

public class WebViewClientCallback {
    /**
     * 重写加载
     */
    public boolean shouldOverrideUrl(BaseWebView webView, String url) {
        // By default, reports that the URL is not overridden.
        return false;
    }

    /**
     * 启动页面
     */
    public void onPageStarted2(BaseWebView webView, String url, Bitmap favicon) {
    }

    /**
     * 加载完成
     */
    public void onPageFinished2(BaseWebView webView, String url) {
    }

    /**
     * 错误处理
     */
    public void onReceivedError(BaseWebView webView, int errorCode, String descrption, String failingUrl) {
    }
}
