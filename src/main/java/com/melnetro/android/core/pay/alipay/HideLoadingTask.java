/*
 * Hides the loading indicator after the recharge query when the request asked for one. It passes
 * the previous return value through unchanged so ApplyResultTask still receives the response.
 */
package com.melnetro.android.core.pay.alipay;

import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class HideLoadingTask extends Task {
    final AlipayPaymentHandler payHandler;
    final PayRequest request;

    HideLoadingTask(AlipayPaymentHandler payHandler, RunningStatus runningStatus, PayRequest request) {
        super(runningStatus);
        this.payHandler = payHandler;
        this.request = request;
    }

    @Override
    public Object onExecute(TaskManager anchor, Object lastReturnData) {
        if (request.isShowLoading()) {
            payHandler.showLoading(false);
        }
        // Passing lastReturnData on is what keeps the recharge response moving along the chain.
        return lastReturnData;
    }
}
