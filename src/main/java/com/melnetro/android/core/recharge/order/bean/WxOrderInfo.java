/*
 * Bean that OrderQueryClient fills from a create reply; payInfo is kept as text whether the server
 * sends it as a json object or as a string.
 */
package com.melnetro.android.core.recharge.order.bean;

/**
 * 微信充值订单：payInfo 为 PayReq 参数的 json 文本，tradeNo 为服务端订单号
 */
public class WxOrderInfo {

    private String payInfo;
    private String tradeNo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
