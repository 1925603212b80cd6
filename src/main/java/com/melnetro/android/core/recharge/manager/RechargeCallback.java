/*
 * Declares the single callback that delivers a RechargeResult when a recharge ends.
 */
package com.melnetro.android.core.recharge.manager;

/**
 * 充值结果回调
 */
public interface RechargeCallback {

    void onRechargeResult(RechargeResult result);
}
