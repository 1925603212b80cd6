/*
 * Receives the QQ authorization result and closes the helper activity in every case. On success it
 * stores the token data and then chains to the user-info request; errors and cancels go straight
 * to the login listener.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.util.Log;

import com.melnetro.android.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqAuthListener implements IUiListener {
    final QqLogin qqLogin;
    final Activity activity;

    QqAuthListener(QqLogin qqLogin, Activity activity) {
        this.qqLogin = qqLogin;
        this.activity = activity;
    }

    /**
     * The listener is read from qqLogin.callback at call time. With a null listener the user-info
     * request is still made, but no reply is delivered.
     */
    @Override
    public void onComplete(Object response) {
        qqLogin.finishActivity();

        if (BaseLogin.DEBUG) {
            Logger.debug("TRLogin", "Login onComplete()");
        }

        if (qqLogin.saveAuthInfo(activity, response.toString())) {
            qqLogin.fetchUserInfo(activity, qqLogin.callback);
        } else if (qqLogin.callback != null) {
            qqLogin.callback.onError(-1, "invalid qq auth info.");
        }
    }

    @Override
    public void onError(UiError e) {
        qqLogin.finishActivity();

        if (BaseLogin.DEBUG) {
            Logger.debug("TRLogin", "Login onError() error code = " + e.errorCode + ",  error message = " + e.errorMessage + ",  error detail = " + e.errorDetail);
        }
        if (qqLogin.callback != null) {
            qqLogin.callback.onError(e.errorCode, e.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        qqLogin.finishActivity();

        if (BaseLogin.DEBUG) {
            Log.d("TRLogin", "Login onCancel()");
        }

        if (qqLogin.callback != null) {
            qqLogin.callback.onCancel();
        }
    }
}
