/*
 * UI-thread step of the activation chain that applies the guest account handed on by
 * ActivateFetchTask and passes its input on unchanged.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class ActivateTask extends Task {

    final AccountManager accountManager;
    ActivateTask(AccountManager accountManager, RunningStatus runningStatus) {
        super(runningStatus);
        this.accountManager = accountManager;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        // Anything other than an Account, including null, counts as failure: nothing is stored and
        // the extension time is left alone.
        if (param instanceof Account) {
            Account account = (Account) param;
            accountManager.updateAccount(account);
            // Recording the time here makes clearAccount wait a full day before its first
            // extension of the new session.
            AccountPrefs.putLong(accountManager.getContext(), "key_account_extension_session_last_time",
                    System.currentTimeMillis());

            if (DebugSwitch.DEBUG) {
                Logger.debug("AccountAPI", "activate success.");
            }
        } else {  // failed
            if (DebugSwitch.DEBUG) {
                Logger.debug("AccountAPI", "activate failed.");
            }
        }
        return param;
    }

}
