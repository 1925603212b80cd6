/*
 * Worker-thread step of the Alipay chain. It takes the recharge response passed on from the
 * earlier tasks and lets AlipayPaymentHandler fill the shared PayResult, which includes the
 * blocking SDK call.
 */
package com.melnetro.android.core.pay.alipay;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.core.recharge.data.model.RechargeOrderInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ApplyResultTask extends Task {
    final AlipayPaymentHandler payHandler;
    final PayResult payResult;

    ApplyResultTask(AlipayPaymentHandler payHandler, RunningStatus runningStatus, PayResult payResult) {
        super(runningStatus);
        this.payHandler = payHandler;
        this.payResult = payResult;
    }

    @Override
    public Object onExecute(TaskManager anchor, Object lastReturnData) {
        // Unchecked cast that relies on HideLoadingTask passing QueryRechargeTask's return value
        // through unchanged. A null value leaves the preset failure in place.
        ResultInfo<RechargeOrderInfo> response = (ResultInfo<RechargeOrderInfo>) lastReturnData;
        payHandler.handleRechargeResult(response, payResult);
        // FinishPayTask ignores this return value and reads the shared PayResult instead.
        return response;
    }
}
