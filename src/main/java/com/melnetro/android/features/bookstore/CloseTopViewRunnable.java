/*
 * Handles a close request on the UI thread: it resets the bar to its dark, untracked style and
 * removes the web view's scroll listener.
 */
package com.melnetro.android.features.bookstore;

class CloseTopViewRunnable implements Runnable {

	final BookStoreLayout bookStoreLayout;

	CloseTopViewRunnable(BookStoreLayout runnable) {
		bookStoreLayout = runnable;
	}

	@Override
	public void run() {
		bookStoreLayout.topView.resetStyle();
		bookStoreLayout.mBrowserView.setOnScrollChangedListener(null);
	}
}
