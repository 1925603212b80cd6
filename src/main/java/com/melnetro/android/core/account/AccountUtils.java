/*
 * Static helpers that read the current account's uid and session from the account manager, and
 * re-request a guest account to refresh it.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;

public class AccountUtils {

    /**
     * 强制激活
     */
    public static void forceReactivate(final ResultCallback<Void> callback) {

        // Without network the callback gets result 2 at once, on the calling thread, and no task
        // is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onResult(2, "", null);
            }
        } else {

            BaseAccountManager accountSource = AccountProvider.getAccountManager();

            TaskManager taskManager = new TaskManager("account-force-reactivate");

            // Queues a work-thread guest-account fetch, then a UI-thread step that stores an
            // Account and reports 1, or reports 2 otherwise.
            taskManager.addTask(new FetchAccountTask(Task.RunningStatus.WORK_THREAD, accountSource))
                    .addTask(new ReactivateCallbackTask(Task.RunningStatus.UI_THREAD, accountSource, callback))
                    .execute();

        }

    }

    /**
     * 当前用户 id
     */
    public static String getUserId() {
        Account account = AccountProvider.getAccountManager().getAccount();
        // An empty or null uid comes back as the empty string.
        return StringUtils.defaultIfEmpty(account.uid, "");
    }

    /**
     * 当前会话 id
     */
    public static String getSessionId() {
        Account account = AccountProvider.getAccountManager().getAccount();
        return StringUtils.defaultIfEmpty(account.session, "");
    }

}
