/*
 * Records the helper activity and starts Weibo authorization from it. It then routes that
 * activity's result to the current SSO handler so that WeiboAuthCallback fires.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

class WeiboLoginCallback implements LoginAssistActivity.Callback {
    final WeiboLogin weiboLogin;

    WeiboLoginCallback(WeiboLogin weiboLogin) {
        this.weiboLogin = weiboLogin;
    }

    @Override
    public void onAssistAttached(Activity activity) {
        weiboLogin.activityRef = new WeakReference<Activity>(activity);
        weiboLogin.loginWithWeibo(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips forwarding when no handler has been created yet.
        if (weiboLogin.mSsoHandler != null) {
            weiboLogin.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
