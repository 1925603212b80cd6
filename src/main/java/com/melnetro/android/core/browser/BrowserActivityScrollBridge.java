/*
 * Forwards each scroll event from a BaseWebView to BrowserActivity.onWebScrollChanged, passing the
 * view and the old and new coordinates unchanged.
 */
package com.melnetro.android.core.browser;

import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;

class BrowserActivityScrollBridge implements OnScrollChangedListener {
    /**
     * Strong reference, so the activity stays reachable for as long as this listener is
     * referenced.
     */
    final BrowserActivity activity;

    BrowserActivityScrollBridge(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWebViewScrolled(BaseWebView webView, int x, int y, int oldx, int oldy) {
        activity.onWebScrollChanged(webView, x, y, oldx, oldy);
    }
}
