/*
 * Bridges the helper activity to QqLogin. On attachment it records the activity and starts the SDK
 * login from it, and it forwards the activity's result to the QQ SDK without passing a listener.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

class QqLoginCallback implements LoginAssistActivity.Callback {
    final QqLogin qqLogin;

    QqLoginCallback(QqLogin qqLogin) {
        this.qqLogin = qqLogin;
    }

    @Override
    public void onAssistAttached(Activity activity) {
        qqLogin.activityRef = new WeakReference<Activity>(activity);
        qqLogin.loginWithQq(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
