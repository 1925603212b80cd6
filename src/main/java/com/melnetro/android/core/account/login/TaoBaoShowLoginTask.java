/*
 * Runs on the UI thread after the 300 ms delay and opens the Baichuan login screen. Its callback
 * closes the helper activity first. It then turns the SDK session into an Account with login type
 * 1, or maps a failure to a cancel or an error on the shared login listener.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.Gender.GenderUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.ToastUtils;

class TaoBaoShowLoginTask implements Runnable {
    final TaoBaoLogin taoBaoLogin;
    /**
     * Captured at scheduling time, and used by run() for both the login screen and the failure
     * toast.
     */
    final Activity activity;

    TaoBaoShowLoginTask(TaoBaoLogin taoBaoLogin, Activity activity) {
        this.taoBaoLogin = taoBaoLogin;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AlibcLogin.getInstance().showLogin(activity, new AlibcLoginCallback() {
                //登陆成功回调
                @Override
                public void onSuccess() {
                    final Session session = AlibcLogin.getInstance().getSession();
                    taoBaoLogin.finishActivity();

                    // Three checks must pass: a session exists, the SDK still reports logged in,
                    // and the openid is non-empty. Any failed check gives the same generic error.
                    if (session == null || !AlibcLogin.getInstance().isLogin() || TextUtils.isEmpty(session.openId)) {
                        if (taoBaoLogin.callback != null) {
                            taoBaoLogin.callback.onError(-1, "invalid taobao session.");
                        }
                    } else {
                        if (DebugSwitch.DEBUG) {
                            Logger.debug("TRLogin", "TaoBaoLogin.onSuccess:-" + "isLogin--" + "[openid]:" + "id = " + session.openId + ", nick = " + session.nick + ", avatar = " + session.avatarUrl);
                        }

                        // A fresh builder is made for each success, so nothing carries over from
                        // earlier logins on this instance.
                        Account.Builder builder = new Account.Builder();
                        builder.setLoginType(1);
                        builder.setOpenId(session.openId);
                        builder.setPortraitUri(session.avatarUrl);
                        builder.setDisplayName(session.nick);
                        builder.setUsername(session.nick);
                        // 用openid代替access_token.
                        builder.setAccessToken(session.openId);
                        // The session supplies no gender, so an empty gender and the id that
                        // parseGender returns for it are stored.
                        builder.setGender("");
                        builder.setGenderId(GenderUtils.parseGender(""));

                        Account account = builder.build();
                        // Applies the same openid rule as the other flows before reporting
                        // success.
                        boolean valid =  taoBaoLogin.isValidAccount(account);
                        if (taoBaoLogin.callback != null) {
                            if (valid) {
                                taoBaoLogin.callback.onSuccess(account);
                            } else {
                                taoBaoLogin.callback.onError(-1, "invalid taobao account.");
                            }
                        }
                    }
                }

                //登陆失败回调
                @Override
                public void onFailure(int code, String msg) {
                    taoBaoLogin.finishActivity();

                    if (taoBaoLogin.callback != null) {
                        // Code 10003 from the SDK is reported as a cancel. Every other code is
                        // passed on with the SDK message appended.
                        if (code == 10003) {
                            taoBaoLogin.callback.onCancel();
                        } else {
                            taoBaoLogin.callback.onError(code, "baichuan sdk error, message = " + msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception from showLogin itself shows the login-failed toast, closes the assist
            // activity and reports -1 to the listener.
            ToastUtils.showMessage(activity.getString(R.string.login_fail));
            e.printStackTrace();
            taoBaoLogin.finishActivity();
            if (taoBaoLogin.callback != null) {
                taoBaoLogin.callback.onError(-1, "show taobao login failed, message = " + e.getMessage());
            }
        }
    }
}
