/*
 * Relays BuyView events to the dialog's BuyListener, mapping onBuyError to onNoNeedBuy and
 * onBuyCancel to onBuyFail; a dismiss request closes the dialog itself.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.core.buy.api.BuyOrder;

class BuyDialogCallback implements BuyViewListener {
    final BuyDialog dialog;

    BuyDialogCallback(BuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBuySuccess(BuyOrder order) {
        if (dialog.callback != null) {
            dialog.callback.onBuySuccess(order);
        }
    }

    @Override
    public void onBuyError(String msg) {
        if (dialog.callback != null) {
            dialog.callback.onNoNeedBuy(msg);
        }
    }

    @Override
    public void onDismissRequest() {
        // Not guarded by the callback check, so the dialog closes even without a BuyListener.
        dialog.dismiss();
    }

    @Override
    public void onBuyStart() {
        if (dialog.callback != null) {
            dialog.callback.onBuyStart();
        }
    }

    @Override
    public void onBuyCancel() {
        if (dialog.callback != null) {
            dialog.callback.onBuyFail();
        }
    }
}
