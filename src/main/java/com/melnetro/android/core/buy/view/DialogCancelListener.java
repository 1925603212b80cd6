/*
 * Reports a cancelled BuyDialog to its BuyListener as onBuyFail.
 */
package com.melnetro.android.core.buy.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BuyDialog dialog;

    DialogCancelListener(BuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // this.dialog is needed because the parameter named dialog shadows the field.
        if (this.dialog.callback != null) {
            this.dialog.callback.onBuyFail();
        }
    }
}
