/*
 * Scrolls the recharge panel's scroll view smoothly back to its top whenever the recharge view
 * switches content.
 */
package com.melnetro.android.core.buy.view;

import com.melnetro.android.core.recharge.view.RechargeEnterView;

class RechargeScrollListener implements RechargeEnterView.ViewChangeListener {
    final RechargeBuyView rechargeBuyView;

    RechargeScrollListener(RechargeBuyView rbv) {
        this.rechargeBuyView = rbv;
    }

    @Override
    public void onViewSwitch() {
        rechargeBuyView.scrollView.smoothScrollTo(0, 0);
    }
}
