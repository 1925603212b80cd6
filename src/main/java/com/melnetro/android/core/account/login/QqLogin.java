/*
 * Drives QQ login in two steps. login() starts the helper activity, whose callback calls
 * loginWithQq(). The authorization result reaches QqAuthListener, which calls saveAuthInfo() and
 * then fetchUserInfo(), and QqUserInfoListener turns the profile into an Account through
 * parseUserInfo(). Both steps write into one lazily created Account.Builder, so the token fields
 * saved first end up in the account built second. The SDK instance is created once per QqLogin and
 * reused.
 */
package com.melnetro.android.core.account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.core.account.Gender.GenderUtils;
import com.melnetro.android.utils.reflect.Reflect;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.AuthAgent;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

class QqLogin extends BaseLogin {
    private Tencent mTencent;
    /**
     * Shared by saveAuthInfo() and parseUserInfo() and kept for the life of this instance, so a
     * second login on the same object starts from the previous values.
     */
    private Account.Builder accountBuilder;

    @Override
    public void login(Context context, LoginListener callback) {
        // If the SDK instance cannot be created, the error is reported directly and the listener
        // is not stored.
        if (getTencent(context) == null) {
            if (callback != null) {
                callback.onError(-1, "qq sdk error.");
            }
        } else {
            super.login(context, callback);

            // 必须通过LoginAssistActivity来调用到loginWithQq。
            LoginAssistActivity.start(context, new QqLoginCallback(this));
        }
    }

    void loginWithQq(Activity activity) {
        Tencent tencent = getTencent(activity);
        tencent.login(activity, "all", new QqAuthListener(this, activity));
    }

    final void fetchUserInfo(Context context, final LoginListener callback) {
        Tencent tencent = getTencent(context);
        if (tencent == null || !tencent.isSessionValid()) {
            if (callback != null) {
                callback.onError(-1, "qq session invalid.");
            }
        } else {
            new UserInfo(context, tencent.getQQToken()).getUserInfo(new QqUserInfoListener(this, callback));
        }
    }

    /**
     * An empty response builds the account from the saved auth fields alone. A parse failure keeps
     * whatever fields were set before the exception. The large avatar is preferred; for example,
     * an empty figureurl_qq_2 falls back to figureurl_qq_1.
     */
    final Account parseUserInfo(String json) {
        Account account;
        Account.Builder builder = getAccountBuilder();
        if (TextUtils.isEmpty(json)) {
            account = builder.build();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String nickName = jsonObject.optString("nickname");
                String smallLogoUrl = jsonObject.optString("figureurl_qq_1");
                String largeLogoUrl = jsonObject.optString("figureurl_qq_2");
                String gender = jsonObject.optString("gender");
                String province = jsonObject.optString("province");
                String city = jsonObject.optString("city");

                builder.setDisplayName(nickName);
                builder.setUsername(nickName);
                builder.setGender(gender);
                builder.setGenderId(GenderUtils.parseGender(gender));
                builder.setPortraitUri(TextUtils.isEmpty(largeLogoUrl) ? smallLogoUrl : largeLogoUrl);
                builder.setPortraitUri2(smallLogoUrl);
                builder.setProvince(province);
                builder.setCity(city);
            } catch (Exception e) {
                e.printStackTrace();
            }

            account = builder.build();
        }

        return account;
    }

    /**
     * 保存授权数据。
     *
     * @return 如果授权数据有效，则返回true；无效，返回false。
     */
    final boolean saveAuthInfo(Context context, String data) {
        // Any parsable JSON object counts as valid here, even one without openid. An empty openid
        // is caught later, when isValidAccount() checks the built account.
        boolean valid = false;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String openId = jsonObject.optString("openid");
                String access_token = jsonObject.optString("access_token");
                // A missing expires_in defaults to 90 * 24 * 60 * 60 = 7,776,000 seconds.
                long expires_in = jsonObject.optLong("expires_in", 90 * 24 * 60 * 60);

                Tencent tencent = getTencent(context);
                // The openid and token are pushed into the SDK so that the session fetchUserInfo()
                // checks carries them.
                if (tencent != null) {
                    tencent.setOpenId(openId);
                    tencent.setAccessToken(access_token, String.valueOf(expires_in));
                }

                Account.Builder builder = getAccountBuilder();
                builder.setAccessToken(access_token);
                builder.setExpiresIn(expires_in);
                builder.setOpenId(openId);
                valid = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return valid;
    }

    /**
     * Created from the application context, so the cached instance does not hold the caller's
     * activity.
     */
    private Tencent getTencent(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
        return mTencent;
    }

    /**
     * Login type 4 matches the QQ case in LoginFactory.
     */
    private Account.Builder getAccountBuilder() {
        if (accountBuilder == null) {
            accountBuilder = new Account.Builder();
            accountBuilder.setLoginType(4);
        }

        return accountBuilder;
    }

    @Override
    public void release() {
        super.release();

        if (mTencent != null) {
            // 通过反射取出AuthAgent并释放其资源，出错时忽略。
            try {
                AuthAgent agent = (AuthAgent) Reflect.wrap((com.tencent.connect.auth.c) Reflect.wrap(mTencent).getField(
                        "a")).getField("a");
                agent.releaseResource();
            } catch (Throwable throwable) {
            }
        }
    }
}
