/*
 * Dialog click listener that starts logout on the settings activity for any button it is attached
 * to, since which is never checked.
 */
package com.melnetro.android.activity;

import android.content.DialogInterface;

class SettingsLogoutDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    SettingsLogoutDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.performLogout();
    }
}
