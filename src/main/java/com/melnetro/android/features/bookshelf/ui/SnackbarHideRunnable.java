/*
 * Runnable that calls hide() on the snackbar it was built with.
 */
package com.melnetro.android.features.bookshelf.ui;

class SnackbarHideRunnable implements Runnable {

	final BookShelfSnackbar snackbar;

	SnackbarHideRunnable(BookShelfSnackbar bookShelfSnackbar) {
		snackbar = bookShelfSnackbar;
	}

	@Override
	public void run() {
		snackbar.hide();
	}
}
