package com.melnetro.android.core.buy.view;

/**
 * 购买视图事件回调接口
 */

public interface BuyViewListener extends BuyActionListener {
}
