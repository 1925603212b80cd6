/*
 * Shared base for the platform logins: login() only records the listener, subclasses then start
 * their own flow, and each assist callback stores the helper activity in activityRef so
 * finishActivity() can close it once the SDK reports back. isValidAccount() is the common
 * acceptance test for the Account each flow builds.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.service.LoginHandler;
import com.melnetro.android.core.account.service.LoginListener;

import java.lang.ref.WeakReference;

public abstract class BaseLogin implements LoginHandler {
    protected static final boolean DEBUG = DebugSwitch.DEBUG;

    protected LoginListener callback;

    /**
     * Weak so that a pending login does not keep the helper activity alive; it is set when that
     * activity attaches.
     */
    protected WeakReference<Activity> activityRef;

    @Override
    public void login(Context context, LoginListener callback) {
        this.callback = callback;
    }

    protected void finishActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity != null && !activity.isFinishing()) {
            // 第三方SDK会回调到LoginAssistActivity，登录完成后需要将其结束掉。
            activity.finish();
        }
    }

    protected boolean isValidAccount(Account account) {
        return account != null && !TextUtils.isEmpty(account.openId);
    }

    @Override
    public void release() {
    }
}
