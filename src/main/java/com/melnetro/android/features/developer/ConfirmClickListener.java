/*
 * Dialog button handler that calls clearAllData on its DebugSettingsFragment whichever button is
 * pressed, since which is ignored.
 */
package com.melnetro.android.features.developer;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final DebugSettingsFragment owner;

    ConfirmClickListener(DebugSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearAllData();
    }

}
