/*
 * Run on the UI thread when third-party login reports an error, it stops the loading state, shows
 * the generic login-failed text and sets result code -1, and does nothing once the activity is
 * destroyed.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.utils.Logger;

class LoginFailedRunnable implements Runnable {
    final LoginListenerAdapter owner;
    final int errCode;
    final String message;

    LoginFailedRunnable(LoginListenerAdapter lisr, int erCode, String msg) {
        owner = lisr;
        errCode = erCode;
        message = msg;
    }

    @Override
    public void run() {
        if (!owner.activity.isDestroyedState()) {
            if (DebugSwitch.DEBUG) {
                Logger.debug("TRLogin", "LoginActivity 登录失败：errCode = " + errCode + ", message = " + message);
            }
            owner.activity.setLoadingState(false);
            // errCode and message are only logged when DebugSwitch.DEBUG is on; the user always
            // sees the generic text.
            owner.activity.showMessage(owner.activity.getString(R.string.login_fail));
            owner.activity.resultCode = -1;
        }
    }
}
