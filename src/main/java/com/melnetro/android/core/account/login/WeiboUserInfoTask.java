/*
 * Worker-thread step of the Weibo chain. It loads the profile JSON from the prepared URL, builds
 * an Account with login type 2, and returns a two-element array for WeiboCallbackTask.
 */
package com.melnetro.android.core.account.login;

import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.Gender.GenderUtils;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微博的用户信息。成功时返回true，accountInfo。否则返回false，errorMessage
 */
class WeiboUserInfoTask extends Task {
    final WeiboAuthCallback authCallback;

    final String url;
    final String accessToken;

    WeiboUserInfoTask(WeiboAuthCallback authCallback, Task.RunningStatus runningStatus, String url, String accessToken) {
        super(runningStatus);
        this.authCallback = authCallback;
        this.url = url;
        this.accessToken = accessToken;
    }

    @Override
    public Object onExecute(TaskManager manager, Object input) {
        StringResponseInfo value = StringLoader.loadInfo(url);

        boolean success = false;
        String message = null;
        Account account = null;

        // A null response or an empty body yields {false, "get weibo user info error."} without
        // any parsing.
        if (value != null && !TextUtils.isEmpty(value.getRawData())) {
            String data = value.getRawData();
            try {
                JSONObject jsonObject = new JSONObject(data);

                Account.Builder builder = new Account.Builder();
                builder.setLoginType(2);
                // idstr becomes the openid, so a profile without it fails isValidAccount().
                builder.setOpenId(jsonObject.optString("idstr"));
                String nickName = jsonObject.optString("screen_name");
                builder.setDisplayName(nickName);
                builder.setUsername(nickName);
                String smallLogoUrl = jsonObject.optString("profile_image_url");
                builder.setPortraitUri2(smallLogoUrl);
                // avatar_large is preferred. The small profile image is the fallback and is also
                // kept as the second portrait.
                builder.setPortraitUri(StringUtils.firstNonEmpty(jsonObject.optString("avatar_large"), smallLogoUrl));

                String gender = jsonObject.optString("gender");
                // Weibo's m and f codes become 男 and 女 before parseGender runs. Any other value,
                // such as n, becomes an empty string.
                if ("m".equals(gender)) {
                    gender = "男";
                } else if ("f".equals(gender)) {
                    gender = "女";
                } else {
                    gender = "";
                }
                builder.setGender(gender);
                builder.setGenderId(GenderUtils.parseGender(gender));
                builder.setAccessToken(accessToken);

                account = builder.build();

                // On failure the account is dropped and the message is returned in its place.
                success = authCallback.weiboLogin.isValidAccount(account);
                message = success ? "" : "invalid weibo account.";
                account = success ? account : null;
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure leaves success false and returns the exception message, which
                // may be null.
                message = e.getMessage();
            }
        } else {
            message = "get weibo user info error.";
        }

        // For example, success gives {true, account}, and an empty idstr gives {false, "invalid
        // weibo account."}.
        return new Object[] {success, success ? account : message};
    }
}
