package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

/**
 * Runs the blocking server sync for the account received in onSuccess. The incoming obj is ignored.
 */
class LoginSyncTask extends Task {
    final LoginListenerAdapter owner;
    final Account account;

    LoginSyncTask(LoginListenerAdapter loginlisteneradapter,
                  RunningStatus runningstatus, Account account) {
        super(runningstatus);
        owner = loginlisteneradapter;
        this.account = account;
    }

    @Override
    public Object onExecute(TaskManager taskmanager, Object obj) {
        return AccountSyncManager.getInstance().syncAccountToServer(account);
    }
}
