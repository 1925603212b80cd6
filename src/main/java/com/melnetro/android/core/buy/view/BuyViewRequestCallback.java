/*
 * Turns BuyManager outcomes of a BuyView purchase into a message via showMsg and a listener event.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.R;
import com.melnetro.android.core.buy.api.BuyOrder;
import com.melnetro.android.core.buy.manager.BuyManager;

class BuyViewRequestCallback implements BuyManager.BuyCallback {
    final BuyView buyView;

    BuyViewRequestCallback(BuyView buyView) {
        this.buyView = buyView;
    }

    @Override
    public void onBuySuccess(BuyOrder order, boolean priceChanged) {
        // 最低价响应处理
        String showText = priceChanged ? buyView.mContext.getResources().getString(R.string.price_lower_tip)
                : buyView.mContext.getResources().getString(R.string.buy_suc);

        // priceChanged selects the lower-price tip instead of the plain success text; both cases
        // report onBuySuccess.
        buyView.showMsg(showText);

        if (buyView.listener != null) {
            buyView.listener.onBuySuccess(order);
        }
    }

    @Override
    public void onBuyFailed(String msg) {
        buyView.showMsg(msg);
        if (buyView.listener != null) {
            // A failure maps to onBuyCancel, which BuyDialogCallback turns into onBuyFail.
            buyView.listener.onBuyCancel();
        }
    }

    @Override
    public void onBuyError(String success, String msg) {
        buyView.showMsg(msg);
        if (buyView.listener != null) {
            // msg is what the user sees, while the first argument is what goes to the listener's
            // onBuyError.
            buyView.listener.onBuyError(success);
        }
    }

}
