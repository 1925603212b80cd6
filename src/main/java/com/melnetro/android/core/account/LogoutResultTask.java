/*
 * UI-thread step of the logout chain that applies the array produced by LogoutTask and reports the
 * outcome to the callback.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.ArrayUtils;

class LogoutResultTask extends Task {

    final AccountManager accountManager;
    final ResultCallback callback;

    LogoutResultTask(AccountManager accountManager, RunningStatus runningStatus, ResultCallback callback) {
        super(runningStatus);
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        int statusCode;
        String msg = null;
        Account account = null;

        Object[] params = (Object[]) param;
        // Expects at least two slots, {account, message}; a shorter array is reported as status 2
        // with the current account and no message.
        if (ArrayUtils.length(params) >= 2) {
            boolean success = false;
            // An Account in the first slot is stored, the logout time is recorded and status 1 is
            // reported with that account.
            if (params[0] instanceof Account) {
                success = true;
                account = (Account) params[0];
                accountManager.updateAccount(account);

                AccountPrefs.putLong(accountManager.mContext, "pref_key_logout_time",
                        System.currentTimeMillis());
            }

            if (success) {
                statusCode = 1;
            } else {
                statusCode = 2;
                // On failure the second slot becomes the message; LogoutTask always puts null
                // there, so for that chain the message stays null.
                msg = params[1] != null
                        ? (String) params[1] : null;
                account = accountManager.getAccount();
            }
        } else {
            statusCode = 2;
            account = accountManager.getAccount();
        }

        if (callback != null) {
            callback.onResult(statusCode, msg, account);
        }
        return param;
    }
}
