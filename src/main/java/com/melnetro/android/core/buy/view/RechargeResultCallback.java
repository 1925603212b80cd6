/*
 * Links a finished recharge to an automatic purchase in the owning RechargeBuyView.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.core.recharge.manager.RechargeCallback;
import com.melnetro.android.core.recharge.manager.RechargeResult;

class RechargeResultCallback implements RechargeCallback {
    final RechargeBuyView rechargeBuyView;

    RechargeResultCallback(RechargeBuyView rbv) {
        this.rechargeBuyView = rbv;
    }

    @Override
    public void onRechargeResult(RechargeResult rechargeResult) {
        // Any other result code triggers nothing here.
        if (rechargeResult.getResultCode() == 1) {

            // 充值成功
            rechargeBuyView.confirmPurchase();
        }
    }
}
