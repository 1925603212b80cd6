/*
 * Passes each BuyManager result of a price-change retry unchanged to the dialog's callback, and
 * does nothing when that callback is null.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.core.buy.manager.BuyManager;

class PriceChangeRequestCallback implements BuyManager.BuyCallback {
    final PriceChangeDialog dialog;

    PriceChangeRequestCallback(PriceChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBuySuccess(BuyOrder order, boolean priceChanged) {
        if (dialog.callback != null) {
            dialog.callback.onBuySuccess(order, priceChanged);
        }
    }

    @Override
    public void onBuyFailed(String msg) {
        // The outer callback still receives the failure even though the dialog has already been
        // dismissed.
        if (dialog.callback != null)
            dialog.callback.onBuyFailed(msg);
    }

    @Override
    public void onBuyError(String success, String msg){
        if (dialog.callback != null)
            dialog.callback.onBuyError(success, msg);
    }

}
