/*
 * Handles a pick in the API environment dialog by checking the choice and the network, then asking
 * the fragment to switch environments. ApiEnvSwitchCallback later reads this listener's item,
 * config and fragment to report the outcome.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.R;
import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.ui.dialog.SingleChoiceDialog;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

class ApiEnvSelectListener implements SingleChoiceDialog.OnChoiceListener {

    final DebugSettingsFragment fragment;
    /**
     * Dialog position of the environment that was active when the dialog opened, or -1 if that
     * environment is not in apiEnvs.
     */
    final int index;
    final ApiHelper config;
    final DeveloperInfoAdapter.InfoItem item;

    ApiEnvSelectListener(DebugSettingsFragment fragment, int index,
                         DeveloperInfoAdapter.InfoItem item, ApiHelper config) {
        this.fragment = fragment;
        this.index = index;
        this.item = item;
        this.config = config;
    }

    @Override
    public void onChoice(int which) {
        // Out-of-range ids and re-picking the active environment do nothing; with index -1, every
        // valid pick goes ahead.
        if (which < 0 || which >= fragment.apiEnvs.size() || index == which) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showMessage("API环境：" + fragment.mContext.getString(R.string.no_network));
        } else {
            // The loading view is dismissed by ApiEnvSwitchCallback, and while it shows,
            // onItemClick ignores taps on the list.
            fragment.showLoadingView("API环境：正在切换中...");
            fragment.switchApiEnv(fragment.apiEnvs.get(which), new ApiEnvSwitchCallback(this));
        }
    }
}
