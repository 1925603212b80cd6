/*
 * Holds what every payment service shares: the request and host Activity fixed at construction,
 * the listener that subclasses set before reporting a result, and a lazily created loading dialog
 * that showLoading shows or hides.
 */
package com.melnetro.android.core.pay.core;

import android.app.Activity;

import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.pay.flow.PayCallback;
import com.melnetro.android.core.pay.flow.PayRequest;
import com.melnetro.android.ui.LoadingDialog;

/**
 * PayService的基类，其中包括定义是否显示loading的动作
 */
public abstract class BasePayService implements PayService {

    // 支付时的Listener
    protected PayCallback mListener;

    // 进度显示框
    private LoadingDialog mLoading;

    private final PayRequest mPayServiceRequest;

    // 上下文环境
    private final Activity mActivity;

    protected BasePayService(PayRequest payServiceRequest, Activity activity) {
        mPayServiceRequest = payServiceRequest;
        mActivity = activity;
    }

    protected PayRequest getPayServiceRequest() {
        return mPayServiceRequest;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Does nothing when there is no Activity or it is finishing, because a dialog cannot be shown
     * there. The dialog is created on the first show and reused after that. Hiding before any show
     * does nothing.
     */
    public void showLoading(boolean flag){
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (flag) {
            if (mLoading == null) {
                mLoading = new LoadingDialog(mActivity);
            }
            mLoading.setNight(ReaderBrightnessManager.isAutoBrightnessEnabled());
            mLoading.show();
        } else {
            if (mLoading != null) {
                mLoading.dismiss();
            }
        }
    }
}
