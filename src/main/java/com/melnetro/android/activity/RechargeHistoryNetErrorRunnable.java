/*
 * Runnable that keeps the recharge bottom view in step with the browser's network error view. The
 * bottom view is GONE while the error view shows and VISIBLE otherwise, and nothing happens when
 * there is no browser view.
 */
package com.melnetro.android.activity;

import android.view.View;

import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.utils.ViewUtils;

class RechargeHistoryNetErrorRunnable implements Runnable {

    final RechargeHistoryActivity activity;

    RechargeHistoryNetErrorRunnable(RechargeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserView browserView = activity.getBrowserView();
        if (browserView != null) {
            ViewUtils.setVisible(activity.rechargeBottomView
                    , browserView.isNetErrorViewShown() ? View.GONE : View.VISIBLE);
        }
    }
}
