/*
 * Handles taps on the left zone of the context action bar. In select-all mode a tap flips the
 * selected state, the title and the callback; otherwise the zone acts as back and leaves edit
 * mode.
 */
package com.melnetro.android.app;

import android.view.View;

import com.melnetro.android.R;

class EditableLeftZoneListener implements View.OnClickListener {
	
	final EditableActivity owner;
	
	EditableLeftZoneListener(EditableActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectAllEnabled) {
			// The current selection decides the direction: a selected zone means deselect all.
			if (owner.actionBar.isLeftZoneSelected()) {
				owner.actionBar.setLeftTitle(owner
						.getString(R.string.editable_meun_text_selectall));
				owner.actionBar.setLeftZoneImageSelected(false);
				owner.onSelectAllChanged(false);
			} else {
				owner.actionBar.setLeftTitle(owner
						.getString(R.string.editable_meun_text_cancel_selectall));
				owner.actionBar.setLeftZoneImageSelected(true);
				owner.onSelectAllChanged(true);
			}
		} else {
			owner.exitEditMode();
		}
	}
}
