/*
 * Treats a click routed through the dialog's setOnClickListener like a cancel, reporting
 * onBuyFailed with an empty message.
 */
package com.melnetro.android.core.buy.view;

import android.view.View;

class PriceChangeCloseListener implements View.OnClickListener {
    final PriceChangeDialog dialog;

    PriceChangeCloseListener(PriceChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onBuyFailed("");
        }
    }
}
