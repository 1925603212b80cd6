/*
 * Finishes the logout started by AccountInvalidTipActivity.logout. Whatever the result, it closes
 * the loading dialog and the tip dialog, which ends the activity. Result 1 then opens the main
 * screen on the personal tab. Any other result shows a toast with the returned message, or with
 * the account_logout_fail string when the message is empty.
 */
package com.melnetro.android.core.account.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.ui.LoadingDialog;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.ToastUtils;

class LogoutCallback implements ResultCallback<Account> {
    final AccountInvalidTipActivity activity;
    final LoadingDialog loadingDialog;
    final DialogInterface dialog;

    LogoutCallback(final AccountInvalidTipActivity activity, LoadingDialog loadingDialog, DialogInterface dialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int result, String message, Account data) {
        loadingDialog.dismiss();

        // Dismissing before branching means a failed logout still closes the tip dialog and its
        // activity.
        activity.dismissDialog(dialog);

        if (result == 1) {
            // 注销成功，跳转到个人tab
            MainActivity.startWithTab(activity, "tag_personal");
        } else {
            ToastUtils.showMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.account_logout_fail) : message);
        }
    }
}
