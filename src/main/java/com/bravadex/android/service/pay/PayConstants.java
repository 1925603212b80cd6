/*
 * Lists the payment service types, ALIPAY and WXPAY.
 */
package com.bravadex.android.service.pay;

public class PayConstants {

    public enum PayServiceType {
        ALIPAY, WXPAY
    }


}
