/*
 * Runs one Alipay payment as a chain of five tasks on a named TaskManager. In order, they show
 * loading (UI thread), request a recharge order (worker), hide loading (UI), pay through the
 * Alipay SDK and translate the outcome (worker), and deliver the result (UI). Each task's return
 * value is passed on as the next task's input. A single PayResult, preset to failure code 1, is
 * shared by the tasks and filled in by handleRechargeResult. The listener therefore gets failure
 * unless a later step overwrites it.
 */
package com.melnetro.android.core.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.pay.core.BasePayService;
import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.core.pay.flow.PayResult;
import com.melnetro.android.core.recharge.data.model.RechargeOrderInfo;
import com.melnetro.android.core.recharge.data.request.RechargeRequester;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.CommonUtils;

public class AlipayPaymentHandler extends BasePayService {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Set in doPay and used later by handleRechargeResult, for string resources and as the host
     * activity given to the Alipay SDK.
     */
    private Activity mActivity;

    public AlipayPaymentHandler(PayRequest payRequest, Activity activity) {
        super(payRequest, activity);
    }

    @Override
    public void doPay(PayCallback listener) {
        this.mListener = listener;
        mActivity = getActivity();
        PayRequest request = getPayServiceRequest();
        final RechargeRequester rechargeRequester = new RechargeRequester(MelneTroApplication.getAppContext());
        final PayResult payResult = new PayResult();
        payResult.setErrorCode(1);
        payResult.setErrorMsg(mActivity.getResources().getString(R.string.pay_fail));
        // With no request, the listener gets the preset failure at once and no task is queued.
        if (request == null) {
            if (listener != null) {
                listener.onPayResult(payResult);
            }
            return;
        }

        TaskManager taskManager = new TaskManager(CommonUtils.prefixPackageName("Alipay_Service_Thread"));
        // The SDK payment blocks, so it runs inside the worker-thread ApplyResultTask after
        // loading is hidden. The final callback runs on the UI thread.
        taskManager.addTask(new ShowLoadingTask(AlipayPaymentHandler.this, Task.RunningStatus.UI_THREAD, request)).addTask(new QueryRechargeTask(AlipayPaymentHandler.this, Task.RunningStatus.WORK_THREAD, rechargeRequester, request)).addTask(new HideLoadingTask(AlipayPaymentHandler.this, Task.RunningStatus.UI_THREAD, request)).addTask(new ApplyResultTask(AlipayPaymentHandler.this, Task.RunningStatus.WORK_THREAD, payResult)).addTask(new FinishPayTask(AlipayPaymentHandler.this, Task.RunningStatus.UI_THREAD, listener, payResult)).execute();
    }

    final void handleRechargeResult(ResultInfo<RechargeOrderInfo> response, PayResult payResult) {
        // A null response leaves the preset failure code 1 and the generic fail message.
        if (response == null) {
            return;
        }

        payResult.setErrorCode(1);
        // The code is reset to 1 and the server's message replaces the generic text. Every branch
        // below that pays overwrites both.
        payResult.setErrorMsg(response.getErrMsg());
        String errCode = response.getErrCode();
        // These three server codes map to code 4, and no payment is attempted.
        if (TextUtils.equals("103001", errCode) || TextUtils.equals("103002", errCode) || TextUtils.equals("103004", errCode)) {
            payResult.setErrorCode(4);
        } else if (TextUtils.equals("200", errCode)) {
            RechargeOrderInfo result = response.getResult();
            if (result != null) {
                String orderInfo = result.getOrderInfo();
                // The trade number is stored before paying, so the listener gets it even when
                // payment fails or is cancelled.
                payResult.setTradeNo(result.getTradeNo());
                if (!TextUtils.isEmpty(orderInfo)) {
                    Statistics.trackClick("380", "4005");
                    AlipayService service = new AlipayService();
                    // Blocks until the Alipay flow ends. Its mapped code is copied here; for
                    // example, resultStatus "6001" gives 2 and the pay_cancel message.
                    AlipayResult mainPayResult = service.pay(mActivity, orderInfo, "");
                    int errorCode = mainPayResult.getErrorCode();
                    if (errorCode == 0) {
                        payResult.setErrorCode(0);
                        payResult.setErrorMsg(mActivity.getResources().getString(R.string.pay_success));
                    } else if (errorCode == 2) {
                        payResult.setErrorCode(2);
                        payResult.setErrorMsg(mActivity.getResources().getString(R.string.pay_cancel));
                    } else if (errorCode == 3) {
                        // Code 3 keeps the server message set above, since no text of its own is
                        // given.
                        payResult.setErrorCode(3);
                    } else if (errorCode == -1) {
                        payResult.setErrorCode(-1);
                        payResult.setErrorMsg(mActivity.getResources().getString(R.string.pay_fail));
                    } else {
                        payResult.setErrorCode(1);
                        payResult.setErrorMsg(mActivity.getResources().getString(R.string.pay_fail));
                    }
                }
            }
        }
    }

}
