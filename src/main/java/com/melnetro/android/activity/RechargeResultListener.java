/*
 * Recharge callback that reloads the recharge history activity only when the result code is 1.
 * Every other result code is ignored and leaves the page as it is.
 */
package com.melnetro.android.activity;

import com.melnetro.android.core.recharge.manager.RechargeCallback;
import com.melnetro.android.core.recharge.manager.RechargeResult;

class RechargeResultListener implements RechargeCallback {

    final RechargeHistoryActivity activity;

    RechargeResultListener(RechargeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRechargeResult(RechargeResult result) {
        if (result.getResultCode() == 1) {
            activity.reload();
        }
    }

}
