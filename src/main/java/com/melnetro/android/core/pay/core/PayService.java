/*
 * Declares doPay, the single entry point of a payment, which takes the callback that receives its
 * outcome.
 */
package com.melnetro.android.core.pay.core;

import com.melnetro.android.core.pay.flow.PayCallback;

/**
 * 支付服务：下单并拉起对应渠道的支付，结果通过 PayCallback 返回
 */
public interface PayService {

    void doPay(PayCallback listener);
}
