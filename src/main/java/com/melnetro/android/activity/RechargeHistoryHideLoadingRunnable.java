/*
 * Runnable that hides the recharge history activity's bottom view by setting it to GONE. This
 * happens only while the activity has a browser view; with none it does nothing.
 */
package com.melnetro.android.activity;

import android.view.View;

import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.utils.ViewUtils;

class RechargeHistoryHideLoadingRunnable implements Runnable {

    final RechargeHistoryActivity activity;

    RechargeHistoryHideLoadingRunnable(RechargeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserView browserView = activity.getBrowserView();
        if (browserView != null) {
            ViewUtils.setVisible(activity.rechargeBottomView, View.GONE);
        }
    }
}
