/*
 * Last step of the WeChat order pipeline. It hides the loading dialog shown by PayLoadingTask,
 * then hands the order-query response to WXPayService.handleOrderResult, which either starts the
 * WeChat payment or reports failure.
 */
package com.melnetro.android.core.pay.weixin;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.recharge.order.bean.WxOrderInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PayOrderResultTask extends Task {
    final WXPayService service;
    final PayRequest payRequest;

    PayOrderResultTask(WXPayService service, RunningStatus status, PayRequest payRequest) {
        super(status);
        this.service = service;
        this.payRequest = payRequest;
    }

    @Override
    public Object onExecute(TaskManager context, Object lastResult) {
        if (payRequest.isShowLoading()) {
            service.showLoading(false);
        }

        // The cast relies on PayOrderQueryTask returning a ResultInfo<WxOrderInfo>. A null
        // response passes through and is reported as the default failure.
        ResultInfo<WxOrderInfo> result = (ResultInfo<WxOrderInfo>) lastResult;
        service.handleOrderResult(result);
        return null;
    }
}
