/*
 * Wraps the caller's callback for a WeChat payment. On code 0 it saves the uid's default mode and
 * price, using "4" and the order ID. On code 2 it records a statistics click. In every non-null
 * case it hands the result to PayController.confirmAndNotify.
 */
package com.melnetro.android.core.pay.flow;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.recharge.data.RechargeCache;

// 微信支付结果的回调
class WxpayResultCallback implements PayCallback {
    final PayController payController;
    final PayRequest payRequest;
    final PayCallback payCallback;

    WxpayResultCallback(PayController payController, PayRequest payRequest, PayCallback payCallback) {
        this.payController = payController;
        this.payRequest = payRequest;
        this.payCallback = payCallback;
    }

    @Override
    public void onPayResult(PayResult result) {
        // A null result ends here, and the caller is not notified.
        if (result == null) {
            return;
        }

        int resultCode = result.getErrorCode();
        String traceId = result.getTradeNo();
        String imageUrl = result.getExtra();

        if (resultCode == 0) {
            RechargeCache.saveDefaultModeId(payRequest.getUid(), "4");
            RechargeCache.saveDefaultPriceId(payRequest.getUid(), "4", payRequest.getOrderId());
        } else if (resultCode == 2) {
            Statistics.trackClick("380", "4009");
        }

        payController.confirmAndNotify(resultCode, payCallback, result);
    }
}
