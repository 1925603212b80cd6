/*
 * Task step that asks the given account manager for a guest account and returns whatever it gives
 * as this task's result.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

final class FetchAccountTask extends Task {

    final BaseAccountManager accountSource;

    FetchAccountTask(RunningStatus runningStatus, BaseAccountManager accountSource) {
        super(runningStatus);
        this.accountSource = accountSource;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        return accountSource.requestGuestAccount();
    }

}
