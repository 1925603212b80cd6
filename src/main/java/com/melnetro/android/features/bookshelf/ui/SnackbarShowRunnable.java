/*
 * Runnable that slides the snackbar in with AnimationUtils2.slideView, passing a
 * ShowAnimationListener built from this runnable; it also keeps the showDismiss flag given at
 * construction.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.utils.AnimationUtils2;

class SnackbarShowRunnable implements Runnable {

	final BookShelfSnackbar snackbar;

	final boolean shown;

	SnackbarShowRunnable(BookShelfSnackbar bookShelfSnackbar, boolean showDismiss) {
		snackbar = bookShelfSnackbar;
		shown = showDismiss;
	}

	@Override
	public void run() {
		AnimationUtils2.slideView(snackbar, true, false, new ShowAnimationListener(this));
	}
}
