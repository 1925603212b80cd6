/*
 * Middle step of the WeChat order pipeline, created with WORK_THREAD by WXPayService. It queries
 * the order by product ID and order ID and returns the client's response, which PayOrderResultTask
 * expects to receive as lastResult.
 */
package com.melnetro.android.core.pay.weixin;

import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.recharge.order.request.OrderQueryClient;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PayOrderQueryTask extends Task {
    final WXPayService service;
    final OrderQueryClient queryClient;
    final PayRequest payRequest;

    PayOrderQueryTask(WXPayService service, RunningStatus status, OrderQueryClient queryClient, PayRequest payRequest) {
        super(status);
        this.service = service;
        this.queryClient = queryClient;
        this.payRequest = payRequest;
    }

    @Override
    public Object onExecute(TaskManager context, Object lastResult) {
        return queryClient.queryOrder(payRequest.getProductId(), payRequest.getOrderId());
    }
}
