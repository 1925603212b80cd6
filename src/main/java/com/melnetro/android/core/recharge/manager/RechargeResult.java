/*
 * Holds one result code; a new instance reads 0, the cancel value, until setResultCode is called.
 */
package com.melnetro.android.core.recharge.manager;

/**
 * 充值结果：1 成功，0 取消，-1 失败
 */
public class RechargeResult {

    private int resultCode = 0;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
