/*
 * Sends a tap on the buy button to PriceChangeDialog.confirmPurchase, which retries the order at
 * the new price.
 */
package com.melnetro.android.core.buy.view;

import android.view.View;

class PriceChangeConfirmListener implements View.OnClickListener {
    final PriceChangeDialog dialog;

    PriceChangeConfirmListener(PriceChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmPurchase();
    }
}
