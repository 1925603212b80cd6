/*
 * Last step of the Alipay chain: hands the shared PayResult to the listener, then clears the SDK
 * state through AlipayUtils.
 */
package com.melnetro.android.core.pay.alipay;

import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class FinishPayTask extends Task {
    final AlipayPaymentHandler payHandler;
    final PayCallback listener;
    final PayResult payResult;

    FinishPayTask(AlipayPaymentHandler payHandler, RunningStatus runningStatus, PayCallback listener, PayResult payResult) {
        super(runningStatus);
        this.payHandler = payHandler;
        this.listener = listener;
        this.payResult = payResult;
    }

    @Override
    public Object onExecute(TaskManager anchor, Object lastReturnData) {
        // doPay creates this task on the UI thread, so the callback can update views directly. The
        // SDK state is cleared only after the listener returns.
        listener.onPayResult(payResult);
        AlipayUtils.clearAlipayState();
        return null;
    }
}
