// Stand-in for the WeChat SDK's WXAPIFactory and the API object it makes. WeChat counts as
// installed when the package com.tencent.mm is. A request sent to it is answered the way WeChat
// answers: by starting this app's <package>.wxapi entry activity with the answer in its extras
// (see WXApi.answer), which handleIntent turns back into a response for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.modelpay.WXPayStandIn;

import java.util.UUID;

public class WXAPIFactory {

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
            BaseResp resp = answer(req);
            if (resp == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi."
                    + (resp.getType() == 5 ? "WXPayEntryActivity" : "WXEntryActivity"));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /**
         * WeChat's answer: a sign-in request is granted with a fresh authorisation code and the
         * request's state. A pay request goes to WXPayStandIn. Other requests are not answered here.
         */
        private BaseResp answer(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                resp.state = ((SendAuth.Req) req).state;
                resp.code = UUID.randomUUID().toString().replace("-", "");
                return resp;
            }
            if (req instanceof PayReq) {
                return WXPayStandIn.pay((PayReq) req);
            }
            return null;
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
