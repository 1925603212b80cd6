/*
 * UI-thread step of the session extension chain: a returned Account replaces the stored one and
 * resets the extension timer, and the input is passed on unchanged.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class ExtensionSessionResultTask extends Task {

    final AccountManager accountManager;
    ExtensionSessionResultTask(AccountManager accountManager, RunningStatus runningStatus) {
        super(runningStatus);
        this.accountManager = accountManager;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        if (param instanceof Account) {
            Account account = (Account) param;
            accountManager.updateAccount(account);
            // Stamping the time only on success lets clearAccount retry on its next call after a
            // failure instead of waiting another day.
            AccountPrefs.putLong(accountManager.getContext(), "key_account_extension_session_last_time",
                    System.currentTimeMillis());

            if (DebugSwitch.DEBUG) {
                Logger.debug("AccountAPI", "extension session success.");
            }
        } else {  // failed
            if (DebugSwitch.DEBUG) {
                Logger.debug("AccountAPI", "extension session failed.");
            }
        }
        return param;
    }
}
