package com.melnetro.android.core.buy.view;

import com.melnetro.android.core.buy.api.BuyOrder;

/**
 * 购买事件回调接口
 */

public interface BuyActionListener {

    /**
     * 购买成功
     * 
     * @param order
     *            购买的订单信息
     */
    void onBuySuccess(BuyOrder order);

    /**
     * 购买出错
     */
    void onBuyError(String msg);

    /**
     * 通知框架需要释放界面
     */
    void onDismissRequest();

    /**
     * 开始购买请求
     */
    void onBuyStart();
    
    /**
     * 取消购买
     */
    void onBuyCancel();
}
