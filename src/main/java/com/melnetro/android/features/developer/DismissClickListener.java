/*
 * Cancel-button handler for the URL input dialog; it dismisses the dialog itself because the
 * dialog is built with setDismissOnButtonClick(false).
 */
package com.melnetro.android.features.developer;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DebugSettingsFragment fragment;

    DismissClickListener(DebugSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
