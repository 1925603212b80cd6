/*
 * Handles the left button: it dismisses through the builder when dismissOnButtonClick is set, then
 * reports BUTTON_NEGATIVE to the negative listener, which is called even when the dialog stays
 * open.
 */
package com.melnetro.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final AlertDialog.Builder builder;
    final AlertDialog dialog;


    NegativeClickListener(AlertDialog.Builder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.dismissOnButtonClick) {
            builder.dismiss();
        }
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
