/*
 * Passes the order string to the Alipay SDK's PayTask and wraps the raw text it returns in an
 * AlipayResult.
 */
package com.melnetro.android.core.pay.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.melnetro.android.DebugSwitch;

/**
 * 支付宝支付服务
 */
class AlipayService {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 支付
     * @param context Activity 上下文
     * @param orderInfo 支付参数、订单信息
     * @param tag 标签
     * @return 支付结果
     */
    public AlipayResult pay(Activity context, String orderInfo, Object tag) {
        PayTask payTask = new PayTask(context);
        // If pay throws, this empty string produces an AlipayResult with no status, which
        // getErrorCode maps to 1.
        String returnValue = "";
        try {
            // Blocks until the Alipay flow ends, which is why AlipayPaymentHandler calls this from
            // a worker-thread task.
            returnValue = payTask.pay(orderInfo, true);
        } catch (Exception e) {
            if (DEBUG) Log.e("AlipayService", "AlipayService.doPay() falied, e = " + e);
        }

        AlipayResult payResult = new AlipayResult(returnValue);
        payResult.setTag(tag);
        return payResult;
    }
}
