/*
 * Callback that receives a BaseWebView's new and previous horizontal and vertical scroll offsets.
 */
package com.melnetro.android.core.browser.webkit;

public interface OnScrollChangedListener {
    public void onWebViewScrolled(BaseWebView webView, int l, int t, int oldLeft, int oldTop);
}
