/*
 * Worker-thread step that asks RechargeRequester for a recharge order using the request's product
 * and order ids. Its return value flows on to the later tasks.
 */
package com.melnetro.android.core.pay.alipay;

import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.recharge.data.request.RechargeRequester;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class QueryRechargeTask extends Task {
    final AlipayPaymentHandler payHandler;
    final RechargeRequester rechargeRequester;
    final PayRequest request;

    QueryRechargeTask(AlipayPaymentHandler payHandler, RunningStatus runningStatus, RechargeRequester rechargeRequester, PayRequest request) {
        super(runningStatus);
        this.payHandler = payHandler;
        this.rechargeRequester = rechargeRequester;
        this.request = request;
    }

    @Override
    public Object onExecute(TaskManager anchor, Object lastReturnData) {
        String productId = request.getProductId();
        String orderId = request.getOrderId();
        // Returned as is; ApplyResultTask later casts it to ResultInfo<RechargeOrderInfo>, and a
        // null here leaves the payment as failed.
        return rechargeRequester.requestRecharge(productId, orderId);
    }
}
