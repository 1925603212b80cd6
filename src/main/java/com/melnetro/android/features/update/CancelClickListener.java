/*
 * Cancel button handler for the update dialog: it only dismisses the dialog it was given.
 */
package com.melnetro.android.features.update;

import android.view.View;

import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.ViewUtils;

final class CancelClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    CancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.dismissDialog(dialog);
    }
}
