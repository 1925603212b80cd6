/*
 * Handles the invalid-account dialog's login button. It starts login, and when the result arrives,
 * 0 closes the dialog and finishes the activity. Any other result falls back to the logout flow,
 * which ends the same way.
 */
package com.melnetro.android.core.account.ui;

import android.content.DialogInterface;

import com.melnetro.android.core.account.OnLoginResultListener;

class LoginClickListener implements DialogInterface.OnClickListener {
    final AccountInvalidTipActivity activity;

    LoginClickListener(final AccountInvalidTipActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        activity.login(new OnLoginResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    activity.dismissDialog(dialog);
                } else {
                    // 登录失败，重新退出
                    activity.logout(dialog);
                }
            }
        });
    }
}
