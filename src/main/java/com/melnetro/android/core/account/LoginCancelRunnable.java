/*
 * Run on the UI thread when third-party login is cancelled, it clears the loading state and sets
 * result code -2, unless the login activity is already destroyed.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;

class LoginCancelRunnable implements Runnable {
    final LoginListenerAdapter owner;

    LoginCancelRunnable(LoginListenerAdapter loginlistenerAdapter) {
        owner = loginlistenerAdapter;
    }

    @Override
    public void run() {
        // Skips all UI work once the activity is destroyed.
        if (!owner.activity.isDestroyedState()) {
            if (DebugSwitch.DEBUG) {
                Logger.debug("TRLogin", "LoginActivity 登录取消");
            }
            owner.activity.setLoadingState(false);
            owner.activity.resultCode = -2;
        }
    }
}
