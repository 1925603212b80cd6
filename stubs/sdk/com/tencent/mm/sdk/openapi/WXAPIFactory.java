// Stand-in for the WeChat SDK's WXAPIFactory and the API object it makes. WeChat counts as
// installed when the package com.tencent.mm is. A request sent to it is answered the way WeChat
// answers: by starting this app's <package>.wxapi entry activity with the answer in its extras,
// which handleIntent turns back into a response for the handler. A sign-in request goes there
// first, and handleIntent asks the user on that screen, as WeChat's own screen would (askUser).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.modelpay.WXPayStandIn;

import org.json.JSONObject;

import java.util.UUID;

import standin.ProviderApp;

public class WXAPIFactory {

    /**
     * checkSignature is ignored here, unlike WeChat's SDK, which uses it to verify the WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    static class WXApi implements IWXAPI {
        private Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            if (req instanceof SendAuth.Req) {
                req.toBundle(bundle);
            } else if (req instanceof PayReq) {
                WXPayStandIn.pay((PayReq) req).toBundle(bundle);
            } else {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi."
                    + (req.getType() == 5 ? "WXPayEntryActivity" : "WXEntryActivity"));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /**
         * WeChat's sign-in screen: "Allow" grants this install's stand-in WeChat identity (an openid
         * made once and kept in prefs) a code from the stand-in WeChat server (standin.ProviderApp),
         * "Cancel" answers ERR_USER_CANCEL. The answer carries the request's state.
         */
        private void askUser(final SendAuth.Req req, final IWXAPIEventHandler handler) {
            Activity activity = (Activity) handler;
            SharedPreferences prefs = activity.getSharedPreferences("weixin_standin", Context.MODE_PRIVATE);
            if (!prefs.contains("openid")) {
                prefs.edit().putString("openid", "o" + UUID.randomUUID().toString().replace("-", "")).commit();
            }
            final String openId = prefs.getString("openid", "");
            DialogInterface.OnClickListener answer = (dialog, which) -> {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.transaction = req.transaction;
                resp.state = req.state;
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    JSONObject grant = ProviderApp.grant("https://api.weixin.qq.com/connect/oauth2/authorize",
                            "openid", openId);
                    resp.code = grant == null ? null : grant.optString("code", null);
                    resp.errCode = resp.code == null ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK;
                }
                handler.onResp(resp);
            };
            new AlertDialog.Builder(activity)
                    .setTitle("WeChat")
                    .setMessage("Authorise WeChat user " + openId + "?")
                    .setCancelable(false)
                    .setPositiveButton("Allow", answer)
                    .setNegativeButton("Cancel", answer)
                    .show();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null) {
                return false;
            }
            BaseResp resp = null;
            switch (extras.getInt("_wxapi_command_type", 0)) {
                case 1:
                    if (extras.containsKey("_wxapi_sendauth_req_state")) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.fromBundle(extras);
                        askUser(req, handler);
                        return true;
                    }
                    resp = new SendAuth.Resp(extras);
                    break;
                case 5:
                    resp = new PayResp(extras);
                    break;
                default:
                    break;
            }
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
