package com.melnetro.android.core.pay.flow;

/**
 * 支付回调
 */
public interface PayCallback {
    /**
     * 支付结果回调
     * @param result 支付结果
     *
     */
    public void onPayResult(PayResult result);
}
