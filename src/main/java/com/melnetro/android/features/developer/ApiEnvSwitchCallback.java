/*
 * Finishes an API environment switch started by ApiEnvSelectListener. Code 1 counts as success;
 * any other code only produces a failure toast.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.ToastUtils;

class ApiEnvSwitchCallback implements ResultCallback<Void> {

    final ApiEnvSelectListener parent;

    ApiEnvSwitchCallback(ApiEnvSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int rc, String msg, Void data) {
        boolean success = (rc == 1);
        if (success) {
            // Reads the live environment rather than the picked name, so the list shows what
            // ApiHelper actually holds after the switch.
            parent.item.desc = ApiHelper.getInstance().getEnv();
            parent.fragment.notifyChanged(null);

            DeveloperConfig.getInstance().setApiEnvironment(parent.config.getEnv());
        }
        // The toast and dismissal run on both outcomes, so the loading view never stays up.
        ToastUtils.showMessage("API环境：切换" + (success ? "成功" : "失败"));
        parent.fragment.dismissLoadingView();
    }
}
