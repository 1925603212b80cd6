/*
 * Finishes a restore that needed an API environment switch, called by switchApiEnv. On code 1 it
 * clears DeveloperConfig; on any other code the settings are kept. The loading view is always
 * removed.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.ToastUtils;

class RestoreConfigCallback implements ResultCallback<Void> {

    final DebugSettingsFragment fragment;

    RestoreConfigCallback(DebugSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int rc, String msg, Void data) {
        if (rc == 1) {
            DeveloperConfig.getInstance().clear();
            ToastUtils.showMessage("还原所有配置成功，重启应用后生效");
        } else {
            ToastUtils.showMessage("还原所有配置失败，请检查网络状况");
        }
        fragment.dismissLoadingView();
    }
}
