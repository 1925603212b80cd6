/*
 * Bean that RechargeRequester fills from the orderInfo and tradeNo fields of the create reply's
 * data; either one is empty text when the reply lacks it.
 */
package com.melnetro.android.core.recharge.data.model;

/**
 * 支付宝充值订单：orderInfo 交给支付宝 SDK，tradeNo 为服务端订单号
 */
public class RechargeOrderInfo {

    private String orderInfo;
    private String tradeNo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
