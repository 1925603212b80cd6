/*
 * Forwards the web view's vertical scroll position t to the title bar's setScrollTopOffset,
 * reaching the bar through the open runnable that installed this listener; horizontal and old
 * positions are ignored.
 */
package com.melnetro.android.features.bookstore;

import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.browser.webkit.OnScrollChangedListener;

class TopViewScrollListener implements OnScrollChangedListener {

	final OpenTopViewRunnable openTask;

	TopViewScrollListener(OpenTopViewRunnable runnable) {
		openTask = runnable;
	}

	@Override
	public void onWebViewScrolled(BaseWebView baseWebView, int l, int t, int oldl, int oldt) {
		openTask.bookStoreLayout.topView.setScrollTopOffset(t);
	}
}
