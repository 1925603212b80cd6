/*
 * Final UI-thread step of the Weibo chain. It unpacks the {success, account-or-message} array from
 * WeiboUserInfoTask into onSuccess or onError on the login listener.
 */
package com.melnetro.android.core.account.login;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.ArrayUtils;

class WeiboCallbackTask extends Task {
    final WeiboAuthCallback authCallback;

    WeiboCallbackTask(WeiboAuthCallback callback, RunningStatus runningStatus) {
        super(runningStatus);
        authCallback = callback;
    }

    @Override
    public Object onExecute(TaskManager manager, Object input) {
        LoginListener listener = authCallback.weiboLogin.callback;
        if (listener == null) {
            // With no listener the result is dropped and null is passed on.
            input = null;
        } else if (input != null && input instanceof Object[]) {
            Object[] params = (Object[])input;

            if (ArrayUtils.length(params) >= 2 && Boolean.class.isInstance(params[0]) && (Boolean) params[0] && Account.class.isInstance(params[1])) {
                listener.onSuccess((Account) params[1]);
            } else {
                // A failure without a String message reports "unknow error."; for example, {false,
                // null} arrives when the JSON exception had no message.
                listener.onError(-1, ArrayUtils.length(params) >= 2 && String.class.isInstance(params[1]) ? (String) params[1] : "unknow error.");
            }
        }

        return input;
    }
}
