/*
 * Final UI-thread step of the login chain: it takes the Result from LoginSyncTask, ends the
 * loading state, and either finishes the activity with code 0 or stores -1 and shows a message. It
 * does nothing once the activity is destroyed and returns its input unchanged.
 */
package com.melnetro.android.core.account;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.Logger;

class LoginResultTask extends Task {
    final LoginListenerAdapter owner;

    LoginResultTask(LoginListenerAdapter loginlistenerAdapter, RunningStatus runningstatus) {
        super(runningstatus);
        owner = loginlistenerAdapter;
    }

    @Override
    public Object onExecute(TaskManager taskmanager, Object obj) {
        if (!owner.activity.isDestroyedState()) {
            owner.activity.waitingForAuth = false;
            owner.activity.setLoadingState(false);
            final boolean success;
            String msg;
            // Anything other than a Result, including null, counts as failure with the generic
            // message.
            if (obj instanceof ResultHolder.Result) {
                ResultHolder.Result result = (ResultHolder.Result) obj;
                success = result.success;
                if (result.success) {
                    // 登录成功
                    owner.activity.finishWithResult(0);
                    msg = null;
                } else {
                    // 登录失败
                    msg = TextUtils.isEmpty(result.msg) ? owner.activity.getString(R.string.login_fail) : result.msg;
                    owner.activity.resultCode = -1;
                }
            } else {
                // 错误
                msg = owner.activity.getString(R.string.login_fail);
                owner.activity.resultCode = -1;
                success = false;
            }
            // On success msg is null, so no message is shown.
            if (!TextUtils.isEmpty(msg)) {
                owner.activity.showMessage(msg);
            }
            if (DebugSwitch.DEBUG) {
                Logger.debug("TRLogin", "login completed, success = " + success + ", msg = " + msg);
            }
        }
        return obj;
    }
}
