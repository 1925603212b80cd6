/*
 * Logout result callback that acts only while the settings activity is alive. It dismisses the
 * loading view, then finishes the activity on result code 1 or otherwise shows an error message,
 * and logs the outcome in debug builds.
 */
package com.melnetro.android.activity;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.Logger;

class SettingsLogoutCallback implements ResultCallback<Account> {

    final SettingsActivity activity;

    SettingsLogoutCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int retCode, String retInfo, Account data) {
        if (!activity.isDestroyedState()) {
            activity.dismissLoadingView();
            if (retCode == 1) {
                activity.finish();
            } else {
                // A null or empty retInfo falls back to the account_logout_fail string. Otherwise
                // the server-supplied text is shown as is.
                activity.showMessage(TextUtils.isEmpty(retInfo) ?
                        activity.getString(R.string.account_logout_fail) : retInfo);
            }

            if (DebugSwitch.DEBUG) {
                Logger.debug("TR", "logout " + (retCode == 1 ? "success" : "fail"));
            }
        }
    }
}
