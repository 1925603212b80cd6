/*
 * Passes each web view scroll unchanged to BrowserState.onScrollChanged2, so that protected hook
 * serves as the listener that BrowserState attaches in initView.
 */
package com.melnetro.android.core.browser;

import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;

class StateScrollBridge implements OnScrollChangedListener {
    final BrowserState state;

    StateScrollBridge(BrowserState state) {
        this.state = state;
    }

    @Override
    public void onWebViewScrolled(BaseWebView webView, int x, int y, int oldx, int oldy) {
        state.onScrollChanged2(webView, x, y, oldx, oldy);
    }
}
