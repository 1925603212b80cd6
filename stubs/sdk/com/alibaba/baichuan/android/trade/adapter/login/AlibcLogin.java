// Stand-in for the Alibaba Baichuan SDK's AlibcLogin. There is no TaoBao app here: showLogin() asks
// the user in a dialog on the given activity; "Allow" signs in as this install's stand-in TaoBao
// identity (an openId made once and kept in prefs), "Cancel" reports the SDK's cancel code 10003.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void showLogin(final Activity activity, final AlibcLoginCallback callback) {
        CallbackContext.loginCallback = callback;
        final String openId = identity(activity);
        new AlertDialog.Builder(activity)
                .setTitle("TaoBao")
                .setMessage("Sign in with TaoBao as tb_" + openId.substring(0, 8) + "?")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Session s = new Session();
                        s.openId = openId;
                        s.nick = "tb_" + openId.substring(0, 8);
                        s.avatarUrl = "";
                        session = s;
                        CallbackContext.loginCallback = null;
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallbackContext.loginCallback = null;
                        callback.onFailure(10003, "user cancelled");
                    }
                })
                .show();
    }

    private static String identity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("taobao_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", openId).commit();
        }
        return openId;
    }

    public Session getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }
}
