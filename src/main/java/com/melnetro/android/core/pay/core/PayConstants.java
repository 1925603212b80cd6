/*
 * Groups payment constants, here only the enum of two payment channels.
 */
package com.melnetro.android.core.pay.core;

/**
 * 支付相关常量
 */
public class PayConstants {

    /**
     * 支付渠道
     */
    public enum PayServiceType {
        ALIPAY,
        WXPAY
    }
}
