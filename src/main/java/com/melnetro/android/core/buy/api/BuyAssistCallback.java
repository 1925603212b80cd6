package com.melnetro.android.core.buy.api;

/**
 * Forwards dialog results to the caller's listener, which may be null. Success, failure and
 * purchase close the activity first; cancel leaves it open.
 */
class BuyAssistCallback implements BuyListener {
    final BuyAssistActivity activity;

    BuyAssistCallback(BuyAssistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (activity.buyListener != null) {
            activity.buyListener.onCancel();
        }
    }

    @Override
    public void onSuccess() {
        // 关闭页面
        activity.finish();
        // 回调
        if (activity.buyListener != null) {
            activity.buyListener.onSuccess();
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // 关闭页面
        activity.finish();
        // 回调
        if (activity.buyListener != null) {
            activity.buyListener.onFailure(errMsg);
        }
    }

    @Override
    public void onPurchased(BuyOrder order) {
        activity.finish();
        if (activity.buyListener != null) {
            activity.buyListener.onPurchased(order);
        }
    }
}
