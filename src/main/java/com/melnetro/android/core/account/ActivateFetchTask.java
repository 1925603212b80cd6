/*
 * Worker-thread step of the activation chain: it asks the account manager for a guest account and
 * returns whatever requestGuestAccount yields, for ActivateTask to apply.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class ActivateFetchTask extends Task {

    final AccountManager accountManager;
    ActivateFetchTask(AccountManager accountManager, RunningStatus runningStatus) {
        super(runningStatus);
        this.accountManager = accountManager;
    }

    @Override
    public Object onExecute(TaskManager host, Object param) {
        return accountManager.requestGuestAccount();
    }
}
