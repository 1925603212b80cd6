/*
 * Adapts an account refresh result into a BalanceCallback: code 1 reports success with the
 * refreshed account's tDou, and any other code reports failure with a balance of 0.
 */
package com.melnetro.android.core.buy.api;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.ui.ResultCallback;

final class BalanceResultListener implements ResultCallback<Account> {
    /**
     * May be null, in which case the result is dropped.
     */
    final BuyBalanceHelper.BalanceCallback callback;

    BalanceResultListener(BuyBalanceHelper.BalanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg, Account result) {
        if (code == 1) {
            if (callback != null) {
                callback.onBalanceResult(true, result.tDou);
            }
        } else {
            if (callback != null) {
                callback.onBalanceResult(false, 0);
            }
        }
    }
}
