/*
 * Starts payment when the user taps a price, pairing the page's current modeId with the tapped
 * item's price id.
 */
package com.melnetro.android.core.recharge.activity;

import com.melnetro.android.core.recharge.data.model.RechargePriceItem;
import com.melnetro.android.core.recharge.view.RechargePriceView;

/**
 * 充值额度的选择监听器
 */
class PriceSelectListener implements RechargePriceView.PriceClickListener {

    final RechargePriceActivity activity;

    PriceSelectListener(RechargePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPriceClick(RechargePriceItem priceItem) {
        if (priceItem != null) {
            String priceId = priceItem.getPriceId();
            activity.pay(activity.modeId, priceId);
        }
        // Unlike the mode listener, this reports the click as not handled, whether or not a
        // payment started.
        return false;
    }
}
