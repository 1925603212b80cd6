/*
 * Signs a user in through the Weixin app: login sends an authorization request carrying a fresh
 * state string, and onEventMainThread receives the reply posted through WXBaseEntryActivity. When
 * the state matches and a code is present, it starts a WeixinLoginThread, which calls
 * loginWithCode to trade the code for an access token, fetch the user profile and build an
 * Account. pendingState is the only state shared between the request and its reply. Results go to
 * the inherited callback field when one is set. release undoes the event registration made in
 * login and detaches the API.
 */
package com.melnetro.android.core.account.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravadex.android.service.weixin.WeixinHelper;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.Gender.GenderUtils;
import com.melnetro.android.core.account.service.LoginListener;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.wxapi.WXBaseEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

public class WeixinLogin extends BaseLogin {
    /**
     * Created once in the constructor from the application context; login sends through it and
     * release detaches it.
     */
    private IWXAPI wxApi;

    // 用来记录微信登录请求时生成的state，用来进行微信登录请求的校验。记录是为了在微信客户端登录回调后作为校验使用。
    private String pendingState;

    public WeixinLogin() {
        wxApi = WeixinHelper.createApi(MelneTroApplication.getAppContext());
    }

    /**
     * Receives every response event while registered. Only SendAuth responses of type 1 are
     * handled, but any SendAuth response clears pendingState, and other response classes are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(WXBaseEntryActivity.RespEvent event) {
        BaseResp resp = event.getResp();
        if (SendAuth.Resp.class.isInstance(resp)) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;

            // 1: 授权登录请求的回调
            if (resp.getType() == 1) {

                switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    final String code = authResp.code;

                    // The reply is accepted only when its state equals the one login stored and it
                    // carries a code. For example, sending melnetro_wxlogin_1000 and getting back
                    // any other state reports error -1 and starts no thread.
                    if (!TextUtils.equals(pendingState, authResp.state) || TextUtils.isEmpty(code)) {
                        if (callback != null) {
                            callback.onError(-1, "weixin authorization_code is empty.");
                        }
                        break;
                    }

                    // The token and profile requests block, so they run on a separate thread, and
                    // the callback is then invoked from that thread rather than the main thread.
                    new WeixinLoginThread(this, "WeiXinLogin-Thread", code).start();
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (DEBUG) {
                        Log.d("TRLogin", "onWeixinResp: auth user cancel");
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;

                default:
                    if (DEBUG) {
                        Log.d("TRLogin", "onWeixinResp: auth errorCode = " +  resp.errCode);
                    }
                    if (callback != null) {
                       callback.onError(resp.errCode, "weixin login fail.");
                    }

                    break;
                }
            }
            // Once cleared, a repeated reply carrying the same state no longer matches and is
            // reported as an error.
            pendingState = null;
        }

    }

    // Run in new thread
    /* package */ final void loginWithCode(String code) {
        // Reading the field once sends every result of this run to one listener, even if the field
        // changes meanwhile. With no listener the method returns before any network request.
        LoginListener callback = this.callback;
        if (callback == null) {
            return;
        }

        String accessToken = "";
        String openId = "";
        long expiresIn = 0;

        // 获取AccessToken
        String url = String
                .format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code=%s&grant_type=authorization_code",
                        code);
        // A failed request or an unparsable body is only logged here. An empty body is skipped. In
        // each case the token and openid stay empty, and the check below turns that into error -1.
        try {
            String response = StringLoader.loadInfo(url).getRawData();

            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);

                // 接口调用凭证
                accessToken = jsonObject.optString("access_token");
                // 授权用户唯一标识
                openId = jsonObject.optString("openid");
                // access_token接口调用凭证超时时间，单位（秒）
                expiresIn = jsonObject.optLong("expires_in");
                // 用户刷新access_token
                jsonObject.optString("refresh_token");
            }
            if (DEBUG) {
                Log.d("TRLogin", "getAccessToken: success");
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
            if (DEBUG) {
                Log.d("TRLogin", "getAccessToken: exception = " + Log.getStackTraceString(e1));
            }
        }

        // Both values are needed to build the profile URL, so an empty or failed token step ends
        // the flow here.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            if (DEBUG) {
                Log.d("TRLogin", "getUserInfo: error, access_token or openid is empty.");
            }

            callback.onError(-1, "weixin access_token or openid is empty.");
            return;
        }
        
        // Login type 3 and the token are set before the profile request. The expiry is in seconds
        // and is 0 when expires_in was missing, because optLong defaults to 0.
        Account.Builder builder = new Account.Builder();
        builder.setLoginType(3)
                .setAccessToken(accessToken)
                .setExpiresIn(expiresIn);

        // 获取用户信息
        url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);

        // A null or non-JSON body throws inside this try; the catch below reports it as error -1
        // with the exception message.
        try {
            String response = StringLoader.loadInfo(url).getRawData();

            JSONObject jsonObject = new JSONObject(response);
            // The profile endpoint signals failure with an errcode field, whose value is passed on
            // as the error code.
            if (jsonObject.has("errcode")) {
                if (DEBUG) {
                    Log.d("TRLogin", "getUserInfo: error, response = " + response);
                }
                callback.onError(jsonObject.optInt("errcode"), "get weixin user info error.");
                return;
            }

            if (DEBUG) {
                Log.d("TRLogin", "getUserInfo: success, response = " + response);
            }

            // 通过传入的JSONObject解析用户信息
            fillUserInfo(builder, jsonObject);

            final Account account = builder.build();
            // isValidAccount decides between success and error -1 for the built account.
            if (isValidAccount(account)) {
                callback.onSuccess(account);
            } else {
                callback.onError(-1, "invalid weixin account.");
            }

            return;

        } catch (Throwable e) {
            e.printStackTrace();

            callback.onError(-1, e.getMessage());

            if (DEBUG) {
                Log.d("TRLogin", "getUserInfo: exception = " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Copies profile fields into the builder. optString yields empty strings for absent fields,
     * and any exception is swallowed, so the caller still builds whatever had been set.
     */
    private void fillUserInfo(Account.Builder builder, JSONObject jsonObject) {
        if (builder == null || jsonObject == null) {
            return;
        }

        try {
            // 普通用户性别，1为男性，2为女性
            int gender = jsonObject.optInt("sex", 3);

            builder.setOpenId(jsonObject.optString("unionid"));

            String nickname = jsonObject.optString("nickname");
            builder.setUsername(nickname);
            builder.setDisplayName(nickname);

            String genderStr = "";

            // A sex of 1 gives 男 and 2 gives 女. Any other value, including the default 3 used when
            // the field is missing, gives an empty string, which is still passed to
            // GenderUtils.parseGender.
            if (gender == 1) {
                genderStr = "男";
            } else if (gender == 2) {
                genderStr = "女";
            }
            builder.setGender(genderStr);
            builder.setGenderId(GenderUtils.parseGender(genderStr));


            String avatar = jsonObject.optString("headimgurl");

            // The same headimgurl is stored as both portrait URIs.
            builder.setPortraitUri(avatar);
            builder.setPortraitUri2(avatar);

            builder.setProvince(jsonObject.optString("province"));
            builder.setCity(jsonObject.optString("city"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails at once with error -1 when the Weixin app is not installed, before super.login runs.
     * Otherwise the state is built from the current time in milliseconds, so a time of 1000 gives
     * melnetro_wxlogin_1000.
     */
    @Override
    public void login(Context context, LoginListener callback) {
        if (!WeixinHelper.isWeixinInstalled(MelneTroApplication.getAppContext())) {
            if (callback != null) {
                callback.onError(-1, "weixin login not supported.");
            }
            return;
        }

        super.login(context, callback);

        final SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";

        // 用于保持请求和回调的状态
        req.state = "melnetro_wxlogin_" + System.currentTimeMillis();

        // Stored before sendReq so onEventMainThread can compare the reply's state against it.
        pendingState = req.state;

        wxApi.sendReq(req);

        // Registering lets this object receive the RespEvent posted for the reply; release removes
        // it.
        WXBaseEntryActivity.register(this);
    }

    /**
     * Counterpart of login: unregisters from response events and detaches the API if one was
     * created.
     */
    @Override
    public void release() {
        super.release();

        WXBaseEntryActivity.unregister(this);

        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
