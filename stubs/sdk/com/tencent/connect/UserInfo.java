// Stand-in for the Tencent QQ SDK's UserInfo. The profile belongs to the identity that the stand-in
// QQ sign-in made (see Tencent.login): a nickname and gender derived from the openid, no picture.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("nickname", "QQ" + openId.substring(0, 6));
                    json.put("gender", (openId.charAt(openId.length() - 1) & 1) == 0 ? "男" : "女");
                    json.put("figureurl_qq_1", "");
                    json.put("figureurl_qq_2", "");
                    json.put("province", "");
                    json.put("city", "");
                    listener.onComplete(json);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
