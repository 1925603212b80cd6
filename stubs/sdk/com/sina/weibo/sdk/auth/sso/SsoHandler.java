// Stand-in for the Weibo SDK's SsoHandler. There is no Weibo app here: authorize() asks the user in a
// dialog on the given activity; "Allow" authorises this install's stand-in Weibo identity (a uid made
// once and kept in prefs) with a token that the stand-in Weibo server grants (standin.ProviderApp),
// "Cancel" reports onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.util.Random;

import standin.ProviderApp;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = identity(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Weibo")
                .setMessage("Authorise Weibo user " + uid + "?")
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject token = ProviderApp.grant("https://api.weibo.com/oauth2/authorize", "uid", uid);
                        if (token == null || token.has("error")) {
                            listener.onWeiboException(new WeiboException(token == null ? "weibo unreachable"
                                    : token.optString("error")));
                            return;
                        }
                        Bundle values = new Bundle();
                        values.putString("uid", token.optString("uid"));
                        values.putString("access_token", token.optString("access_token"));
                        values.putString("expires_in", token.optString("expires_in"));
                        listener.onComplete(values);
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
        SharedPreferences prefs = context.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /**
     * The stand-in answers in authorize() itself, so no activity result carries an authorisation.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
