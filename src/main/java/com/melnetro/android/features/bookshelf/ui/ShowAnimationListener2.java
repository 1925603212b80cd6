/*
 * Runs when the menu's show slide ends and calls setShowing(true), which is when the visibility
 * listener learns that the menu opened.
 */
package com.melnetro.android.features.bookshelf.ui;

import com.melnetro.android.utils.AnimationUtils2;

class ShowAnimationListener2 implements AnimationUtils2.AnimationEndListener {

	final BookShelfMenu menu;

	ShowAnimationListener2(BookShelfMenu bookShelfMenu) {
		menu = bookShelfMenu;
	}

	@Override
	public void onAnimationEnd() {
		menu.setShowing(true);
	}
}
