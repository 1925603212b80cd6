/*
 * Forwards the invalid-account dialog's logout button to AccountInvalidTipActivity.logout, which
 * shows a loading dialog until LogoutCallback runs.
 */
package com.melnetro.android.core.account.ui;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final AccountInvalidTipActivity activity;

    LogoutClickListener(AccountInvalidTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout(dialog);
    }
}
