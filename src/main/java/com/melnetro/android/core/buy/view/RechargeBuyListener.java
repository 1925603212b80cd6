package com.melnetro.android.core.buy.view;

/**
 * 充值购买事件回调接口
 */
public interface RechargeBuyListener extends BuyActionListener {
}
