/*
 * WeChat implementation of the payment service. doPay builds a default failure result and, for a
 * non-null request, runs three tasks in turn: show loading, query the order on a worker thread,
 * then hide loading and call handleOrderResult. That method either sends the pay request to WeChat
 * and returns, or reports the current result to the listener. A later WXEvent of type 5 maps its
 * error code onto the same result and notifies the listener, so doPay must run first to set the
 * listener, context and result.
 */
package com.melnetro.android.core.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.NoProGuard;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.pay.core.BasePayService;
import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.core.recharge.order.bean.WxOrderInfo;
import com.melnetro.android.core.recharge.order.request.OrderQueryClient;
import com.bravadex.android.service.weixin.WeixinHelper;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.wxapi.WXBaseEntryActivity;

/**
 * PayService的微信支付具体实现，不参与混淆
 */
public class WXPayService extends BasePayService implements NoProGuard {

    private static final String TAG = "WXPayService";
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    // 支付的结果
    private PayResult mResult;

    // Application的Context
    private Context mContext;

    private Object mTag;

    public WXPayService(PayRequest payServiceRequest, Activity activity) {
        super(payServiceRequest, activity);
    }

    @Override
    public void doPay(PayCallback listener) {
        mListener = listener;
        mContext = MelneTroApplication.getAppContext();

        // 由其记录失败原因，如果出现成功可以覆盖，只要没有正确的回调就认为是失败的
        mResult = new PayResult();
        mResult.setErrorCode(1);
        mResult.setErrorMsg(mContext.getResources().getString(R.string.pay_fail));

        PayRequest request = getPayServiceRequest();
        OrderQueryClient rechargeHelper = new OrderQueryClient(MelneTroApplication.getAppContext());
        // Without a request, the failure result is reported at once and no task runs.
        if (request == null) {
            if (mListener != null) {
                mListener.onPayResult(mResult);
            }
        } else {
            TaskManager taskManager = new TaskManager(CommonUtils.prefixPackageName("Weixinpay_Service_Thread"))
                    .addTask(new PayLoadingTask(this, Task.RunningStatus.UI_THREAD, request))
                    .addTask(new PayOrderQueryTask(this, Task.RunningStatus.WORK_THREAD, rechargeHelper, request))
                    .addTask(new PayOrderResultTask(this, Task.RunningStatus.UI_THREAD, request));
            taskManager.execute();
        }
    }

    /**
     * Called by PayOrderResultTask with the order-query response. The three listed error codes
     * report 4. Any other non-"200" code, a null order body, or empty pay info reports 1 with the
     * server's message. Only "200" with non-empty pay info and WeChat installed returns without
     * notifying the listener, after sending the request.
     */
    final void handleOrderResult(ResultInfo<WxOrderInfo> result) {
        // A null response reports the default failure from doPay unchanged.
        if (result == null) {
            mListener.onPayResult(mResult);
        } else {
            // The server's message replaces the default one for every non-null response, and the
            // code is reset to 1 before the checks below.
            mResult.setErrorMsg(result.getErrMsg());
            mResult.setErrorCode(1);
            String errCode = result.getErrCode();
            if (TextUtils.equals("103001", errCode)
                    || TextUtils.equals("103002", errCode)
                    || TextUtils.equals("103004", errCode)) {
                mResult.setErrorCode(4);
            } else if (TextUtils.equals("200", errCode)) {
                WxOrderInfo queryResult = result.getResult();
                if (queryResult != null) {
                    String payInfo = queryResult.getPayInfo();
                    String tradeNo = queryResult.getTradeNo();
                    mResult.setTradeNo(tradeNo);

                    if (!TextUtils.isEmpty(payInfo)) {
                        // When WeChat is not installed, a toast is shown and mListener is called
                        // with the failure.
                        if (!WeixinHelper.isWeixinInstalled(mContext)) {
                            ToastUtils.showMessage(mContext.getResources().getString(R.string.weixin_not_install));
                            mResult.setErrorMsg(mContext.getResources().getString(R.string.weixin_not_install));
                            mListener.onPayResult(mResult);
                            return;
                        }

                        // From here on, the listener is called only from onEventMainThread.
                        new WXPayRequestSender().sendPayRequest(mContext, payInfo, "");
                        Statistics.trackClick("380", "4007");

                        // 成功发起支付，等待微信的回调
                        return;
                    }
                }
            }
            mListener.onPayResult(mResult);
        }
    }

    /**
     * Only events of type 5 are handled. The code maps 0 to success, keeps -1 as -1, and maps 2 to
     * the cancel message with the event's extra attached. Any other value becomes code 1. For
     * example, an event code of 2 yields result code 2, which WxpayResultCallback then counts in
     * statistics.
     */
    @Subscribe
    public void onEventMainThread(WXBaseEntryActivity.WXEvent event) {
        if (event.getType() == 5) {
            WxPayResponse wxPayResponse = new WxPayResponse(event.getErrorCode());
            wxPayResponse.setTag(mTag);

            int errCode = wxPayResponse.getErrorCode();
            if (errCode == 0) { //支付成功
                mResult.setErrorCode(0);
                mResult.setErrorMsg(mContext.getResources().getString(R.string.pay_success));
            } else if (errCode == -1) {
                mResult.setErrorCode(-1);
                mResult.setErrorMsg(mContext.getResources().getString(R.string.pay_fail));
            } else if (errCode == 2) {
                mResult.setExtra(event.getExtra());
                mResult.setErrorCode(2);
                mResult.setErrorMsg(mContext.getResources().getString(R.string.pay_cancel));
            } else {
                mResult.setErrorCode(1);
                mResult.setErrorMsg(mContext.getResources().getString(R.string.pay_fail));
            }

            mListener.onPayResult(mResult);
        }
    }
}
