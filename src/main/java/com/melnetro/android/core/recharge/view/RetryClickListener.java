/*
 * Retries the request for whichever step is showing: when online, it reloads modes if modeView is
 * attached, or prices for the stored rechargeType if priceView is; offline, it only toasts.
 * replaceContent attaches just one of them at a time.
 */
package com.melnetro.android.core.recharge.view;

import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

class RetryClickListener implements View.OnClickListener {
    final RechargeEnterView enterView;

    RetryClickListener(RechargeEnterView view) {
        enterView = view;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_net);
            return;
        }

        // 失败的情况下，再走一遍流程
        if (enterView.modeView.getParent() != null) {
            // 请求支付模式列表数据
            enterView.showModeView();
        } else if (enterView.priceView.getParent() != null) {
            // 请求价格列表
            enterView.showPriceView(enterView.rechargeType);
        }
    }
}
