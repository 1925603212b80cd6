/*
 * Reports a cancelled PriceChangeDialog to its callback as onBuyFailed with an empty message.
 */
package com.melnetro.android.core.buy.view;

import android.content.DialogInterface;

class PriceChangeCancelListener implements DialogInterface.OnCancelListener {
    final PriceChangeDialog dialog;

    PriceChangeCancelListener(PriceChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // this.dialog is required because the parameter shadows the field.
        if (this.dialog.callback != null) {
            this.dialog.callback.onBuyFailed("");
        }
    }
}
