/*
 * Delivers a menu entry's id to the menu's click listener when the delayed post runs, and does
 * nothing if no listener is set by then.
 */
package com.melnetro.android.features.bookshelf.ui;

class MenuItemSelectRunnable implements Runnable {

	final BookShelfMenu menu;
	final int itemIndex;

	MenuItemSelectRunnable(BookShelfMenu bookShelfMenu, int itemId) {
		menu = bookShelfMenu;
		itemIndex = itemId;
	}

	@Override
	public void run() {
		if (menu.menuItemClickListener != null) {
			menu.menuItemClickListener.onItemSelected(itemIndex);
		}
	}
}
