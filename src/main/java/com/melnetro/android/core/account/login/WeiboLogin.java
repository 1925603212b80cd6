/*
 * Starts Weibo login through the helper activity, whose callback calls loginWithWeibo() to begin
 * SSO authorization with WeiboAuthCallback as the listener.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.melnetro.android.core.account.service.LoginListener;

public class WeiboLogin extends BaseLogin {
    /**
     * 微博 Web 授权类，提供登陆等功能
     */
    SsoHandler mSsoHandler;

    @Override
    public void login(Context context, LoginListener callback) {
        super.login(context, callback);

        // 必须通过LoginAssistActivity来调用到loginWithWeibo。
        LoginAssistActivity.start(context, new WeiboLoginCallback(this));
    }

    void loginWithWeibo(Activity activity) {
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://login.example", null);
        // Kept in a field because WeiboLoginCallback must pass the activity result to this
        // handler's authorizeCallBack. Each login replaces it.
        mSsoHandler = new SsoHandler(activity, authInfo);
        WeiboAuthCallback authCallback = new WeiboAuthCallback(this);
        mSsoHandler.authorize(authCallback);
    }
}
