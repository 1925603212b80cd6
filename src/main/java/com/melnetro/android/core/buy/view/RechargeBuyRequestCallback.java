/*
 * Turns BuyManager outcomes of a purchase started from RechargeBuyView into a message via showMsg
 * and a listener event, mirroring BuyViewRequestCallback.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.R;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.core.buy.manager.BuyManager;

class RechargeBuyRequestCallback implements BuyManager.BuyCallback {
    final RechargeBuyView rechargeBuyView;

    RechargeBuyRequestCallback(RechargeBuyView rbv) {
        this.rechargeBuyView = rbv;
    }

    @Override
    public void onBuySuccess(BuyOrder order, boolean priceChanged) {
        // 最低价响应处理
        String showText = priceChanged ? rechargeBuyView.mContext.getResources().getString(R.string.price_lower_tip)
                : rechargeBuyView.mContext.getResources().getString(R.string.buy_suc);

        // priceChanged picks the lower-price tip over the plain success text; the listener gets
        // onBuySuccess either way.
        rechargeBuyView.showMsg(showText);

        if (rechargeBuyView.listener != null) {
            rechargeBuyView.listener.onBuySuccess(order);
        }
    }

    @Override
    public void onBuyFailed(String msg) {
        // 购买失败
        rechargeBuyView.showMsg(msg);
        if (rechargeBuyView.listener != null) {
            // Maps to onBuyCancel, which RechargeDialogCallback turns into onBuyFail.
            rechargeBuyView.listener.onBuyCancel();
        }
    }

    @Override
    public void onBuyError(String success, String msg) {
        // 购买失败
        rechargeBuyView.showMsg(msg);
        if (rechargeBuyView.listener != null) {
            // msg is shown to the user, while the first argument is passed on as the listener's
            // error message.
            rechargeBuyView.listener.onBuyError(success);
        }
    }
}
