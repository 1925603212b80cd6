/*
 * Hands a payment result back to RechargeEnterView.onPayResult along with the price id fixed at
 * construction; startPay uses it for type "1" orders sent through payWithAlipay.
 */
package com.melnetro.android.core.recharge.view;

import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayResult;

class PricePayResultCallback implements PayCallback {
    final RechargeEnterView enterView;
    final String priceId;

    PricePayResultCallback(RechargeEnterView view, String priceId) {
        enterView = view;
        this.priceId = priceId;
    }

    @Override
    public void onPayResult(PayResult result) {
        enterView.onPayResult(result, priceId);
    }
}
