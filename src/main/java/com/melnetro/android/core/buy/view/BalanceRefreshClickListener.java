/*
 * Turns a tap on the refresh control into a balance fetch with the spinner and the failure toast
 * enabled.
 */
package com.melnetro.android.core.buy.view;

import android.view.View;

class BalanceRefreshClickListener implements View.OnClickListener {
    final CommonView commonView;

    BalanceRefreshClickListener(CommonView cv) {
        this.commonView = cv;
    }

    @Override
    public void onClick(View v) {
        commonView.refreshBalance(true);
    }
}
