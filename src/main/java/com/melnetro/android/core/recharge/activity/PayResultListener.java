/*
 * Passes a payment result back to the price page together with the stored string. For the mode "4"
 * branch, the price page fills payType with the price id.
 */
package com.melnetro.android.core.recharge.activity;

import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayResult;

/**
 * 充值结果回调监听器，充值方式为微信支付
 */
class PayResultListener implements PayCallback {

    final RechargePriceActivity activity;
    final String payType;

    PayResultListener(RechargePriceActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onPayResult(PayResult result) {
        activity.handlePayResult(result, payType);
    }
}
