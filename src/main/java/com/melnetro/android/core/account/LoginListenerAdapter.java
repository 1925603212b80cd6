/*
 * Bridges third-party login callbacks to LoginActivity. Success shows the loading state and runs a
 * server sync on a worker thread, then a result task on the UI thread; error and cancel post their
 * runnables to the UI thread.
 */
package com.melnetro.android.core.account;

import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoginListenerAdapter implements LoginListener {
    final LoginActivity activity;

    LoginListenerAdapter(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onSuccess(Account account) {
        // Set before the sync starts and cleared by LoginResultTask, marking that server
        // authorization is pending.
        activity.waitingForAuth = true;
        // 显示加载状态
        activity.runOnUiThread(new LoginStartRunnable(this));
        // 开启线程到服务端校验授权
        new TaskManager("login_sync")
                .addTask(new LoginSyncTask(this, Task.RunningStatus.WORK_THREAD, account))
                .addTask(new LoginResultTask(this, Task.RunningStatus.UI_THREAD))
                .execute();
    }

    @Override
    public void onError(int errCode, String message) {
        activity.runOnUiThread(new LoginFailedRunnable(this, errCode, message));
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new LoginCancelRunnable(this));
    }

}
