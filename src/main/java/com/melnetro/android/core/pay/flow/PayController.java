/*
 * Entry point for paying an order. Each payWith method builds a channel-specific PayService
 * through PayServiceFactory and starts it with a wrapping callback. The wrapper post-processes the
 * result and calls back into confirmAndNotify. For code 0 that method shows a loading dialog and
 * fetches the balance before notifying the caller, and for any other code it notifies the caller
 * at once. The host Activity given at construction is used both for the service and for the
 * dialog.
 */
package com.melnetro.android.core.pay.flow;

import android.app.Activity;

import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.pay.core.PayConstants;
import com.melnetro.android.core.pay.core.PayService;
import com.melnetro.android.core.pay.core.PayServiceFactory;
import com.melnetro.android.ui.LoadingDialog;

/**
 * 本类作为订单支付的统一入口类，负责引导用户完成支付
 */
public class PayController {
    private Activity mActivity;

    /**
     * 构造函数，需传入宿主的Activity
     * @param activity
     *
     */
    public PayController(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付宝支付接口
     * @param request 支付请求，需填充uid、orderId字段
     * @param callback 支付结果回调，内部实际的回调先处理结果，然后再调用callback
     */
    public void payWithAlipay(final PayRequest request, final PayCallback callback) {
        // Returns silently when the Activity is missing or finishing, or when an argument is null,
        // so the callback is not called in those cases.
        if (mActivity == null || mActivity.isFinishing()
                || request == null || callback == null) {
            return;
        }

        // 生产支付的请求
        PayService payService = PayServiceFactory.create(
                mActivity, PayConstants.PayServiceType.ALIPAY, request);

        // 真正进行支付的动作
        payService.doPay(new AlipayResultCallback(this, request, callback));
    }

    /**
     * 微信支付接口
     *
     * @param request  支付请求体，需填充uid、orderId、productId字段
     * @param callback 支付结果回调，内部实际的回调将加入相应的更新逻辑，然后再调用callback
     */
    public void payWithWxpay(final PayRequest request, final PayCallback callback) {
        if (mActivity == null || mActivity.isFinishing() || request == null || callback == null) {
            return;
        }

        PayService payService = PayServiceFactory.create(mActivity, PayConstants.PayServiceType.WXPAY, request);

        payService.doPay(new WxpayResultCallback(this, request, callback));
    }

    /**
     * Only code 0 takes the balance path, and LoadingDismissCallback dismisses the dialog when the
     * balance answer arrives. A new dialog is created on every call, even when it is never shown.
     */
    final void confirmAndNotify(final int finalResultCode, final PayCallback finalCallback,
                                final PayResult finalResult) {
        final LoadingDialog dialog = new LoadingDialog(mActivity);

        //当前余额用以显示
        if (finalResultCode == 0) {
            // 显示Loading框然后请求接口
            dialog.show();
            BuyBalanceHelper.fetchBalance(new LoadingDismissCallback(this, dialog, finalCallback, finalResult));
        } else {
            // 支付失败
            if (finalCallback != null) {
                finalCallback.onPayResult(finalResult);
            }
        }
    }
}
