/*
 * Handles taps on menu rows: unless ClickUtils treats the tap as a double tap, it hides the menu,
 * maps the row position to its entry id through menuItems and passes that id to dispatchItemClick.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.view.View;

import com.melnetro.android.ui.AdapterLinearLayout;
import com.melnetro.android.utils.ClickUtils;

class MenuListClickHandler implements AdapterLinearLayout.OnItemClickListener {

	final BookShelfMenu menu;

	MenuListClickHandler(BookShelfMenu bookShelfMenu) {
		menu = bookShelfMenu;
	}

		@Override
		public void onItemClick(AdapterLinearLayout adapterLinearLayout, View view, int position) {
			if (ClickUtils.isNotDoubleTap()) {
				menu.hide();

				//the item click is delivered after a short delay
				int itemId = menu.menuItems.get(position).id;
				menu.dispatchItemClick(itemId);
			}
		}
}
