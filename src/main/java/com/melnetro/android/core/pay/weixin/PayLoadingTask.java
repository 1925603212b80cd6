/*
 * First step of the WeChat order pipeline, created with UI_THREAD by WXPayService. It shows the
 * service's loading dialog when the request asks for it, and it returns the previous result
 * unchanged.
 */
package com.melnetro.android.core.pay.weixin;

import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class PayLoadingTask extends Task {
    final WXPayService service;
    final PayRequest payRequest;

    PayLoadingTask(WXPayService service, RunningStatus status, PayRequest payRequest) {
        super(status);
        this.service = service;
        this.payRequest = payRequest;
    }

    @Override
    public Object onExecute(TaskManager context, Object lastResult) {
        if (payRequest.isShowLoading()) {
            service.showLoading(true);
        }
        return lastResult;
    }
}
