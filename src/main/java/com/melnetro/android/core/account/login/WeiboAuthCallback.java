/*
 * Handles the Weibo authorization result and closes the helper activity first in every case. A
 * valid token leads to a two-task chain that fetches the user profile on a worker thread and
 * reports it on the UI thread.
 */
package com.melnetro.android.core.account.login;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

/**
 * 微博认证授权回调类。
 * SSO 授权时，需要在 onActivityResult 中调用 SsoHandler.authorizeCallBack 后，
 * 该回调才会被执行。
 */
class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboLogin weiboLogin;

    WeiboAuthCallback(WeiboLogin weiboLogin) {
        this.weiboLogin = weiboLogin;
    }

    @Override
    public void onComplete(Bundle values) {
        weiboLogin.finishActivity();

        // 从 Bundle 中解析 Token
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        // The token and uid from the parsed token go into the profile URL as query parameters. The
        // token is also passed on separately so that it becomes the account's access token.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            final String token = mAccessToken.getToken();
            // 如果token有效
            String url = "https://api.weibo.com/2/users/show.json?access_token=" + token + "&source=YOUR_WEIBO_APP_KEY&uid=" + mAccessToken.getUid();

            // The callback task reads the Object[] that WeiboUserInfoTask returns. The two tasks
            // must stay in this order and agree on that array shape.
            new TaskManager("weibo-login-get-user-info")
                    .addTask(new WeiboUserInfoTask(this, Task.RunningStatus.WORK_THREAD, url, token))
                    .addTask(new WeiboCallbackTask(this, Task.RunningStatus.UI_THREAD))
                    .execute();
        } else {
            if (weiboLogin.callback != null) {
                weiboLogin.callback.onError(-1, "invalid weibo session");
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        weiboLogin.finishActivity();

        if (weiboLogin.callback != null) {
            weiboLogin.callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public void onCancel() {
        weiboLogin.finishActivity();

        if (weiboLogin.callback != null) {
            weiboLogin.callback.onCancel();
        }
    }
}
