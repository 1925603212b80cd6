/*
 * Base class for every page in the recharge flow. Each page registers with the RechargeManager
 * singleton on creation and unregisters on destruction, so the manager can close the whole flow at
 * once. The helpers store a result code in the manager: 1 for finished, -1 for failed, 0 for
 * cancelled. Only finishRecharge also closes all pages and delivers the result; the other two just
 * record the code.
 */
package com.melnetro.android.core.recharge.activity;

import android.os.Bundle;

import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.core.recharge.manager.RechargeResult;

/**
 *  充值引导流程中的各 Activity 父类
 */
public class RechargeBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RechargeManager.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RechargeManager.getInstance().removeActivity(this);
    }

    /**
     * 结束充值流程
     */
    protected void finishRecharge(){
        RechargeResult result = new RechargeResult();
        result.setResultCode(1);
        RechargeManager.getInstance().setResult(result);
        RechargeManager.getInstance().finishAll();
    }

    /**
     * 充值流程异常失败
     */
    protected void failRecharge(){
        RechargeResult result = new RechargeResult();
        result.setResultCode(-1);
        RechargeManager.getInstance().setResult(result);
    }

    /**
     * 取消充值流程
     */
    protected void cancelRecharge(){
        RechargeResult result = new RechargeResult();
        result.setResultCode(0);
        RechargeManager.getInstance().setResult(result);
    }
}
