/*
 * Feeds each fetched balance into BuyDialog.updatePriceState so the bottom panel matches it.
 */
package com.melnetro.android.core.buy.view;

class DialogPriceListener implements BalanceChangeListener {
    final BuyDialog dialog;

    DialogPriceListener(BuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBalanceChanged(float balance) {
        dialog.updatePriceState(balance);
    }
}
