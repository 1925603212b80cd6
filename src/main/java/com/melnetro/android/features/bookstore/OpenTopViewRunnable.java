/*
 * Handles an open request on the UI thread: the bar's scroll range is set first, so scroll events
 * from the listener installed next are measured against the new range.
 */
package com.melnetro.android.features.bookstore;

class OpenTopViewRunnable implements Runnable {
	final BookStoreLayout bookStoreLayout;
	final int offsetHeight;

	OpenTopViewRunnable(BookStoreLayout bookStoreLayout, int offsetHeight) {
		this.bookStoreLayout = bookStoreLayout;
		this.offsetHeight = offsetHeight;
	}

	@Override
	public void run() {
		bookStoreLayout.topView.applyOpenOffset(offsetHeight);
		bookStoreLayout.mBrowserView.setOnScrollChangedListener(new TopViewScrollListener(this));
	}
}
