/*
 * Drives RechargeEnterView's shared loading and network-error views around a mode-list request:
 * start hides the error view and shows loading, finish hides loading and shows the error view only
 * on failure.
 */
package com.melnetro.android.core.recharge.view;

class ModeViewCallback implements RechargeModeView.ModeRequestCallback {
    final RechargeEnterView enterView;

    ModeViewCallback(RechargeEnterView view) {
        enterView = view;
    }

    @Override
    public void onStart() {
        enterView.mNetworkErrorView.dismiss();
        enterView.mLoadingView.show();
    }

    @Override
    public void onRequestFinish(boolean success) {
        enterView.mLoadingView.dismiss();

        if (!success) {
            enterView.mNetworkErrorView.show();
        }
    }
}
