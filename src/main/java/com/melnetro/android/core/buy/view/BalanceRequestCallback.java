/*
 * Handles a balance fetch started by CommonView.refreshBalance, updating the balance text and
 * notifying the view's listener on success.
 */
package com.melnetro.android.core.buy.view;

import android.text.Spanned;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.utils.ToastUtils;

class BalanceRequestCallback implements BuyBalanceHelper.BalanceCallback {
    final CommonView commonView;
    /**
     * True only for user-started refreshes; it controls both stopping the spinner and showing the
     * failure toast.
     */
    final boolean showProgress;

    BalanceRequestCallback(CommonView cv, boolean b) {
        this.commonView = cv;
        this.showProgress = b;
    }

    @Override
    public void onBalanceResult(boolean isSuccess, float balance) {
        if (this.showProgress) {
            // Runs on success and failure alike, so the spinner always stops after a tracked
            // fetch.
            commonView.balanceRefreshView.clearAnimationDelayed();
        }
        if (isSuccess) {
            Spanned text = commonView.buildPriceText(BuyBalanceHelper.formatPrice(balance),
                    MelneTroApplication.getAppContext().getString(R.string.pay_unit));
            commonView.balanceValueText.setText(text);

            // With a BuyDialog host this reaches DialogPriceListener, which may swap the bottom
            // buy and recharge panels.
            if (commonView.balanceListener != null) {
                commonView.balanceListener.onBalanceChanged(balance);
            }
        } else if (this.showProgress) {
            ToastUtils.showMessage(commonView.getResources().getString(R.string.refresh_balance_fail));
        }
    }
}
