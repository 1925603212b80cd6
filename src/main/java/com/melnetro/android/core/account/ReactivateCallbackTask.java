/*
 * Task step that stores an Account handed to it through updateAccount and reports 1 to the
 * callback, or 2 for null or any other object; it returns obj unchanged.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;

final class ReactivateCallbackTask extends Task {

    final BaseAccountManager accountSource;
    /**
     * Raw ResultCallback; when null, nothing is reported.
     */
    final ResultCallback callback;

    ReactivateCallbackTask(RunningStatus runningStatus, BaseAccountManager accountSource, ResultCallback callback) {
        super(runningStatus);
        this.accountSource = accountSource;
        this.callback = callback;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        boolean ok = false;

        if (obj instanceof Account) {
            ok = true;
            Account account = (Account) obj;
            accountSource.updateAccount(account);
        }

        if (callback != null) {
            callback.onResult(ok ? 1 : 2, "", null);
        }

        return obj;
    }

}
