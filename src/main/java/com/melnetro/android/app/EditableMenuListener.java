/*
 * Handles taps on context action bar items; only the cancel item, added with id Menu.NONE, does
 * anything, and it ends edit mode through onEditCanceled.
 */
package com.melnetro.android.app;

import android.view.Menu;

import com.melnetro.android.ui.menu.MenuItem;

class EditableMenuListener implements MenuItem.OnMenuItemClickListener {
	
	final EditableActivity owner;
	
	EditableMenuListener(EditableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.NONE:
			owner.onEditCanceled();
			break;
		default:
			break;
		}
	}
}
