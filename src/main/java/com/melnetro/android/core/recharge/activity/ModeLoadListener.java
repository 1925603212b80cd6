/*
 * Drives the mode page's loading and network-error views around a mode request: the start hides
 * any earlier error and shows loading, and the finish always hides loading before checking the
 * outcome.
 */
package com.melnetro.android.core.recharge.activity;

import com.melnetro.android.core.recharge.view.RechargeModeView;

/**
 * 充值方式的请求监听器
 */
class ModeLoadListener implements RechargeModeView.ModeRequestCallback {

    final RechargeModeActivity activity;

    ModeLoadListener(RechargeModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.dismissNetErrorView();
        activity.showLoadingView();
    }

    @Override
    public void onRequestFinish(boolean success) {
        activity.dismissLoadingView();
        // The error view appears only when the request failed.
        if (!success) {
            activity.showNetErrorView();
        }
    }
}
