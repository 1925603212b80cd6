/*
 * Copies a toggle's new state straight into the owning SwitchPreference, bypassing setChecked and
 * its list refresh, then reports it to the change listener.
 */
package com.melnetro.android.app.preference;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchPreference owner;

    CheckedChangeListener(SwitchPreference preference) {
        owner = preference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.checked = isChecked;
        owner.callChangeListener(isChecked);
    }
}
