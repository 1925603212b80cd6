/*
 * First step of the Alipay chain, on the UI thread: shows the loading indicator if the request
 * wants one and passes its input on unchanged.
 */
package com.melnetro.android.core.pay.alipay;

import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ShowLoadingTask extends Task {
    final AlipayPaymentHandler payHandler;
    final PayRequest request;

    ShowLoadingTask(AlipayPaymentHandler payHandler, RunningStatus runningStatus, PayRequest request) {
        super(runningStatus);
        this.payHandler = payHandler;
        this.request = request;
    }

    @Override
    public Object onExecute(TaskManager anchor, Object lastReturnData) {
        // Uses the same flag as HideLoadingTask, so showing and hiding stay paired for each
        // request.
        if (request.isShowLoading()) {
            payHandler.showLoading(true);
        }
        return lastReturnData;
    }
}
