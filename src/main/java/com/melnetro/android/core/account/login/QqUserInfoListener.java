/*
 * Handles the QQ profile request. A completed response is parsed into an Account and accepted only
 * when it has an openid; SDK errors and cancels are passed straight through.
 */
package com.melnetro.android.core.account.login;

import android.util.Log;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUserInfoListener implements IUiListener {
    final QqLogin qqLogin;
    /**
     * Captured when the request is made rather than reread from QqLogin, so replies reach the
     * listener that was current for that login.
     */
    final LoginListener callback;

    QqUserInfoListener(QqLogin qqLogin, LoginListener callback) {
        this.qqLogin = qqLogin;
        this.callback = callback;
    }


    @Override
    public void onComplete(Object response) {
        if (BaseLogin.DEBUG) {
            Logger.debug("TRLogin", "fetchUserInfo  onComplete() data = " + response.toString());
        }

        // Any response object is turned into text first, and even empty text still yields an
        // account carrying the saved auth fields.
        Account account = qqLogin.parseUserInfo(response.toString());
        if (callback != null) {
            if (qqLogin.isValidAccount(account)) {
                callback.onSuccess(account);
            } else {
                callback.onError(-1, "invalid qq account.");
            }
        }
    }

    @Override
    public void onError(UiError e) {
        if (BaseLogin.DEBUG) {
            Logger.debug("TRLogin", "fetchUserInfo  onError() error code = " + e.errorCode + ",  error message = " + e.errorMessage + ",  error detail = " + e.errorDetail);
        }
        if (callback != null) {
            callback.onError(e.errorCode, e.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (BaseLogin.DEBUG) {
            Log.d("TRLogin", "fetchUserInfo onCancel()");
        }
        if (callback != null) {
            callback.onCancel();
        }
    }
}
