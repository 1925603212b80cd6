/*
 * Mutable result shared by the payment channels. A new instance starts with error code -1 and an
 * empty message, and services overwrite the code, message, trade number and extra as the payment
 * goes on. Code 0 is the only value that PayController treats as success.
 */
package com.melnetro.android.core.pay.flow;

/**
 * 统一的支付结果
 */
public class PayResult {
    private int errorCode = -1;
    private String errorMsg = "";
    private String tradeNo;
    private String extra;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
