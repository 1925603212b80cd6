package com.melnetro.android.core.buy.api;

/**
 * Forwards dialog results to the caller's listener, which may be null. Failure, no-need and
 * success close the activity first; start leaves it open.
 */
class BuyAssistCallback implements BuyListener {
    final BuyAssistActivity activity;

    BuyAssistCallback(BuyAssistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBuyStart() {
        if (activity.buyListener != null) {
            activity.buyListener.onBuyStart();
        }
    }

    @Override
    public void onBuyFail() {
        // 关闭页面
        activity.finish();
        // 回调
        if (activity.buyListener != null) {
            activity.buyListener.onBuyFail();
        }
    }

    @Override
    public void onNoNeedBuy(String code) {
        // 关闭页面
        activity.finish();
        // 回调
        if (activity.buyListener != null) {
            activity.buyListener.onNoNeedBuy(code);
        }
    }

    @Override
    public void onBuySuccess(BuyOrder order) {
        activity.finish();
        if (activity.buyListener != null) {
            activity.buyListener.onBuySuccess(order);
        }
    }
}
