/*
 * Receives the result of a balance fetch and, on success, writes the formatted balance into the
 * mode page's balance text; a failed fetch leaves the text as it was.
 */
package com.melnetro.android.core.recharge.activity;

import com.melnetro.android.core.buy.api.BuyBalanceHelper;

/**
 * 余额请求监听器
 */
class BalanceListener implements BuyBalanceHelper.BalanceCallback {

    final RechargeModeActivity activity;

    BalanceListener(RechargeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBalanceResult(boolean success, float balance) {
        if (success) {
            activity.balanceText.setText(BuyBalanceHelper.formatPrice(balance));
        }
    }
}
