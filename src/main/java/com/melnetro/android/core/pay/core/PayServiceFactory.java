/*
 * Picks the concrete PayService for a payment channel: ALIPAY builds an AlipayPaymentHandler and
 * WXPAY builds a WXPayService. Any other type, or null, yields null, so callers must pass a known
 * type.
 */
package com.melnetro.android.core.pay.core;

import android.app.Activity;

import com.melnetro.android.core.pay.alipay.AlipayPaymentHandler;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.pay.weixin.WXPayService;
import com.melnetro.android.wxapi.WXBaseEntryActivity;

/**
 * PayService的构造工厂，由具体的Controller进行调用
 */
public class PayServiceFactory {

    /**
     * 根据不同的支付渠道的识别，创建出不同的支付handler
     * @param activity 将动作依赖的activity传递给handler以完成初始化工作
     * @param payType 支付的类型，由其来标识调用方式
     * @param payRequest 支付请求体，将传递给真正的请求生成的时候，作为请求参数调用
     * @return 对应的支付handler，未知类型时为null
     */
    public static PayService create(Activity activity, PayConstants.PayServiceType payType, PayRequest payRequest) {
        BasePayService basePayService = null;

        // Types are compared by identity, which is exact for enum constants, and a null payType
        // falls through both branches.
        if (payType == PayConstants.PayServiceType.ALIPAY) {
            basePayService = new AlipayPaymentHandler(payRequest, activity);
        } else if (payType == PayConstants.PayServiceType.WXPAY) {
            basePayService = new WXPayService(payRequest, activity);

            //将当前的payService传给wxbaseactivity
            WXBaseEntryActivity.setPayService(basePayService);
        }
        return basePayService;
    }
}
