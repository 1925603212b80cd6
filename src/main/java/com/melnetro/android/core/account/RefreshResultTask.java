/*
 * UI-thread step of the account refresh. It unpacks the Object[] from RefreshRequestTask, stores a
 * returned account through updateAccount and reports 1, or else reports 2 with any server message.
 * The callback gets the manager's account as it stands after any update.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.ArrayUtils;
import com.melnetro.android.utils.Logger;

class RefreshResultTask extends Task {
    final AccountSyncManager owner;
    final BaseAccountManager account;
    final ResultCallback listener;

    RefreshResultTask(AccountSyncManager accountsyncmanager, RunningStatus runningstatus, BaseAccountManager baseaccountmanager, ResultCallback resultcallback) {
        super(runningstatus);
        owner = accountsyncmanager;
        account = baseaccountmanager;
        listener = resultcallback;
    }

    @Override
    public Object onExecute(TaskManager taskmanager, Object obj) {
        String msg = null;
        // The cast expects the two-element array built by RefreshRequestTask.
        Object[] results = (Object[]) obj;
        int result;
        // An array with fewer than two entries reports 2 with no message.
        if (ArrayUtils.length(results) >= 2) {
            if (Account.class.isInstance(results[0])) {
                Account newAccount = (Account) results[0];
                account.updateAccount(newAccount);
                if (DebugSwitch.DEBUG) {
                    Logger.debug("AccountSync", "refresh account success, new account = " + newAccount);
                }
                result = 1;
            } else {
                // A null account entry means the refresh failed; the server message, if any, is
                // passed on.
                msg = results[1] != null ? (String) results[1] : null;
                result = 2;
            }
        } else {
            result = 2;
        }
        if (listener != null) {
            listener.onResult(result, msg, account.getAccount());
        }
        return obj;
    }
}
