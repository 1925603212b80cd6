/*
 * Routes clicks on the bottom action button to the owning EditableActivity, which forwards them to
 * its listener.
 */
package com.melnetro.android.app;

import android.view.View;

class EditableFirstButtonListener implements View.OnClickListener {
	
	final EditableActivity owner;
	
	EditableFirstButtonListener(EditableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View firstButton) {
		owner.onActionButtonClicked(firstButton);
	}
}
