/*
 * Click listener that re-runs the recharge record query on the recharge history activity,
 * whichever view was clicked.
 */
package com.melnetro.android.activity;

import android.view.View;

class RechargeHistoryRetryClickListener implements View.OnClickListener {

    final RechargeHistoryActivity activity;

    RechargeHistoryRetryClickListener(RechargeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.queryRechargeRecord();
    }
}
