/*
 * Reports a click passed in through the dialog's setOnClickListener to the BuyListener as
 * onBuyFail; it does not dismiss the dialog.
 */
package com.melnetro.android.core.buy.view;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final BuyDialog dialog;

    DialogCloseListener(BuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onBuyFail();
        }
    }
}
