/*
 * Hides the menu on any touch that reaches the overlay, then consumes the event unless its raw
 * screen point lies inside the anchor view as judged by AnimationUtils2.isPointInView.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.MotionEvent;
import android.view.View;

import com.melnetro.android.utils.AnimationUtils2;

class MenuTouchListener implements View.OnTouchListener {

	final BookShelfMenu menu;

	MenuTouchListener(BookShelfMenu bookShelfMenu) {
		menu = bookShelfMenu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		menu.hide();

		int pointX = (int) event.getRawX();
		int pointY = (int) event.getRawY();
		return !AnimationUtils2.isPointInView(menu.attachView, pointX, pointY);
	}
}
