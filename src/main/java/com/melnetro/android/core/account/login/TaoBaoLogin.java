/*
 * Starts Taobao login through the helper activity. TaoBaoLoginCallback initializes the Baichuan
 * SDK when needed and then calls loginWithTaoBao(), which schedules TaoBaoShowLoginTask.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Context;

import com.ali.auth.third.ui.context.CallbackContext;
import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.utils.CommonUtils;

public class TaoBaoLogin extends BaseLogin {
    /**
     * Set only by a successful SDK init in TaoBaoLoginCallback, so later logins on this instance
     * skip the init.
     */
    boolean mHasInit = false;

    @Override
    public void login(Context context, LoginListener callback) {
        super.login(context, callback);

        // 必须通过LoginAssistActivity来调用到loginWithTaoBao。
        LoginAssistActivity.start(context, new TaoBaoLoginCallback(this));
    }

    void loginWithTaoBao(final Activity activity) {
        // A null activity, for example a weak reference already cleared by the time async init
        // finishes, is reported as a cancel.
        if (activity == null) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            // 延后300ms再调起淘宝登录界面。
            CommonUtils.runOnUiThreadDelayed(new TaoBaoShowLoginTask(this, activity), 300);
        }
    }

    @Override
    public void release() {
        super.release();

        CallbackContext.loginCallback = null;
    }
}
