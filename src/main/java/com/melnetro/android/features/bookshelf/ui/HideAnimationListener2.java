/*
 * Ends the menu's hide: once the list has slid out, the overlay is made GONE and setShowing(false)
 * notifies the visibility listener.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;

import com.melnetro.android.utils.AnimationUtils2;

class HideAnimationListener2 implements AnimationUtils2.AnimationEndListener {
	final BookShelfMenu menu;

	HideAnimationListener2(BookShelfMenu bookShelfMenu) {
		menu = bookShelfMenu;
	}

	@Override
	public void onAnimationEnd() {
		menu.setVisibility(View.GONE);
		menu.setShowing(false);
	}
}
