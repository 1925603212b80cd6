/*
 * Drives the fading action bar title from web view scrolling by comparing the vertical offset with
 * the state's threshold.
 */
package com.melnetro.android.features.subscribe.articledetail;

import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;

class WebScrollListener implements OnScrollChangedListener {

    final ArticleDetailState articleState;

    WebScrollListener(ArticleDetailState state) {
        this.articleState = state;
    }

    @Override
    public void onWebViewScrolled(BaseWebView webView, int l, int t, int oldl, int oldt) {
        // A threshold of -1 disables this. The XOR starts a fade only when visibility would
        // change: with a threshold of 400, t going from 390 to 410 fades the title in once.
        if (articleState.scrollThreshold > -1) {
            boolean visible = t >= articleState.scrollThreshold;
            if (articleState.titleVisible ^ visible) {
                articleState.animateTitle(visible);
            }
        }
    }
}
