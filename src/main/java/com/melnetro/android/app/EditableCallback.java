/*
 * Events an editable page reports: action-button clicks, select-all toggles and edit cancellation.
 */
package com.melnetro.android.app;

import android.view.View;

public interface EditableCallback {

	void onActionButtonClicked(View firstButton);

	void onSelectAllChanged(boolean isSelectAll);

	void onEditCanceled();
}
