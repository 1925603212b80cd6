// Stand-in for the Tencent QQ SDK's Tencent entry point. There is no QQ app here: login() asks the
// user in a dialog on the given activity; "Allow" signs in as this install's stand-in QQ identity
// (an openid made once and kept in prefs) with a fresh access token, "Cancel" reports onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.c;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final c a;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.a = new c(new QQToken(appId));
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(final Activity activity, String scope, final IUiListener listener) {
        a.setListener(listener);
        final String openId = identity(activity);
        new AlertDialog.Builder(activity)
                .setTitle("QQ")
                .setMessage("Sign in with QQ as QQ" + openId.substring(0, 6) + "?")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("ret", 0);
                            json.put("openid", openId);
                            json.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                            json.put("expires_in", 7776000);
                            listener.onComplete(json);
                        } catch (Exception e) {
                            listener.onError(new UiError(-1, e.getMessage(), null));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private static String identity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).commit();
        }
        return openId;
    }

    public boolean isSessionValid() {
        return a.getToken().isSessionValid();
    }

    public QQToken getQQToken() {
        return a.getToken();
    }

    public void setOpenId(String openId) {
        a.getToken().setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        a.getToken().setAccessToken(accessToken, expiresIn);
    }

    /**
     * The stand-in answers in login() itself, so no activity result carries a login.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
