/*
 * Bean for one recharge price, filled by RechargePriceParser; all three values stay strings as
 * parsed, so money and douCount need converting before any arithmetic.
 */
package com.melnetro.android.core.recharge.data.model;

/**
 * 充值额度：money 元换 douCount 淘豆
 */
public class RechargePriceItem {

    private String priceId;
    private String money;
    private String douCount;

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDouCount() {
        return douCount;
    }

    public void setDouCount(String douCount) {
        this.douCount = douCount;
    }
}
