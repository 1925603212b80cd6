/*
 * When the helper activity attaches, this records it and then either runs the asynchronous
 * Baichuan SDK init first or goes straight to loginWithTaoBao(). Activity results are handed to
 * the Taobao auth SDK's CallbackContext.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Intent;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.melnetro.android.utils.Logger;

import java.lang.ref.WeakReference;

class TaoBaoLoginCallback implements LoginAssistActivity.Callback {
    final TaoBaoLogin taoBaoLogin;

    TaoBaoLoginCallback(TaoBaoLogin taoBaoLogin) {
        this.taoBaoLogin = taoBaoLogin;
    }

    @Override
    public void onAssistAttached(final Activity activity) {
        taoBaoLogin.activityRef = new WeakReference<Activity>(activity);

        if (!taoBaoLogin.mHasInit) {
            // The init callback may arrive after the activity is gone, so login rereads the weak
            // reference rather than using the captured activity. A cleared reference becomes a
            // cancel in loginWithTaoBao().
            AlibcTradeSDK.asyncInit(activity.getApplicationContext(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    taoBaoLogin.mHasInit = true;
                    if (BaseLogin.DEBUG) {
                        Logger.debug("TRLogin", "百川SDK初始化成功");
                    }
                    taoBaoLogin.loginWithTaoBao(taoBaoLogin.activityRef.get());
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (BaseLogin.DEBUG) {
                        Logger.debug("TRLogin", "百川SDK初始化异常，code = " + code + ", info = " + msg);
                    }
                    if (taoBaoLogin.callback != null) {
                        taoBaoLogin.callback.onError(code, "baichuan sdk init error. message = " + msg);
                    }
                    // The error is reported before the helper activity is closed. mHasInit stays
                    // false, so the next login retries the init.
                    taoBaoLogin.finishActivity();
                }
            });
        } else {
            taoBaoLogin.loginWithTaoBao(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
}
