/*
 * Handles the right button: it dismisses through the builder when dismissOnButtonClick is set,
 * then reports BUTTON_POSITIVE to the positive listener, which is called even when the dialog
 * stays open.
 */
package com.melnetro.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final AlertDialog.Builder builder;
    final AlertDialog dialog;


    PositiveClickListener(AlertDialog.Builder builder, AlertDialog dialog){
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.dismissOnButtonClick) {
            builder.dismiss();
        }
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
