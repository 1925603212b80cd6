/*
 * Wraps the caller's callback for the account reactivation that follows an API environment switch.
 * Any result code other than 1 switches the environment back to previousEnv, and only then is the
 * result forwarded unchanged.
 */
package com.melnetro.android.features.developer;

import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.ui.ResultCallback;

class AccountSwitchCallback implements ResultCallback<Void> {

    final DebugSettingsFragment fragment;
    final ApiHelper config;
    final String previousEnv;
    /**
     * May be null, in which case the rollback still happens but nobody is told.
     */
    final ResultCallback callback;

    AccountSwitchCallback(DebugSettingsFragment fragment, ApiHelper config,
                          String previousEnv, ResultCallback callback) {
        this.fragment = fragment;
        this.config = config;
        this.previousEnv = previousEnv;
        this.callback = callback;
    }

    @Override
    public void onResult(int rc, String msg, Void result) {
        // roll back to the previous environment on failure
        if (rc != 1) {
            config.switchEnv(previousEnv);
        }
        // The rollback runs before forwarding, so the caller's callback already sees the restored
        // environment.
        if (callback != null) {
            callback.onResult(rc, msg, result);
        }
    }
}
