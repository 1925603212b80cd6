/*
 * Finishes a successful payment once PayController's balance fetch answers: it closes the loading
 * dialog that was opened before the fetch and forwards the stored PayResult to the caller.
 */
package com.melnetro.android.core.pay.flow;

import com.melnetro.android.core.buy.api.BuyBalanceHelper.BalanceCallback;
import com.melnetro.android.ui.LoadingDialog;

// 余额刷新后关闭Loading并回调支付结果
class LoadingDismissCallback implements BalanceCallback {
    final PayController payController;
    final LoadingDialog loadingDialog;
    final PayCallback payCallback;
    final PayResult payResult;

    LoadingDismissCallback(PayController payController, LoadingDialog loadingDialog, PayCallback payCallback,
                           PayResult payResult) {
        this.payController = payController;
        this.loadingDialog = loadingDialog;
        this.payCallback = payCallback;
        this.payResult = payResult;
    }

    @Override
    public void onBalanceResult(boolean success, float newBalance) {
        // The dialog is closed and the result delivered whatever the success flag or newBalance
        // value, so a failed balance fetch still reports the payment result.
        loadingDialog.dismiss();

        if (payCallback != null) {
            // 支付成功
            payCallback.onPayResult(payResult);
        }
    }
}
