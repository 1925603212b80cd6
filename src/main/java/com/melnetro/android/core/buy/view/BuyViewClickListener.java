/*
 * Forwards a tap on the buy button to BuyView.confirmPurchase, which performs the network check.
 */
package com.melnetro.android.core.buy.view;

import android.view.View;

class BuyViewClickListener implements View.OnClickListener {
    final BuyView buyView;

    BuyViewClickListener(BuyView buyView) {
        this.buyView = buyView;
    }

    @Override
    public void onClick(View v) {
        buyView.confirmPurchase();
    }
}
