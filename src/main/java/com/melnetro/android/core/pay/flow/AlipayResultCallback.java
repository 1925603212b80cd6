/*
 * Wraps the caller's callback for an Alipay payment. On code 0 it records the uid's default mode
 * and price, and on code 2 it logs a statistics click. It then passes the result to
 * PayController.confirmAndNotify, which decides how the caller's callback is finally invoked.
 */
package com.melnetro.android.core.pay.flow;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.recharge.data.RechargeCache;

class AlipayResultCallback implements PayCallback {
    final PayController payController;
    final PayRequest payRequest;
    final PayCallback payCallback;

    AlipayResultCallback(PayController payController, PayRequest payRequest, PayCallback payCallback) {
        this.payController = payController;
        this.payRequest = payRequest;
        this.payCallback = payCallback;
    }

    @Override
    public void onPayResult(PayResult result) {
        // A null result is dropped here, so the caller's callback is never invoked for it.
        if (result == null) {
            return;
        }

        int resultCode = result.getErrorCode();
        String traceId = result.getTradeNo();

        if (resultCode == 0) {
            RechargeCache.saveDefaultModeId(payRequest.getUid(), "1");
            RechargeCache.saveDefaultPriceId(payRequest.getUid(), "1", payRequest.getOrderId());
        } else if (resultCode == 2) {
            Statistics.trackClick("380", "4008");
        }

        payController.confirmAndNotify(resultCode, payCallback, result);
    }
}
