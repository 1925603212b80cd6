/*
 * Turns the server's JSON pay info into a WeChat PayReq and sends it through an API object created
 * by WeixinHelper. The return value of sendReq is ignored.
 */
package com.melnetro.android.core.pay.weixin;

import android.content.Context;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.bravadex.android.service.weixin.WeixinHelper;

import org.json.JSONObject;

/**
 * 微信支付请求的发送
 */
public class WXPayRequestSender {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private Object mTag;

    public void sendPayRequest(Context context, String payInfo, Object tag) {
        mTag = tag;

        IWXAPI api = WeixinHelper.createApi(context);

        PayReq request = new PayReq();
        try {
            // optString yields an empty string for a missing key, so only unparsable JSON reaches
            // the catch. Note that the JSON keys "package" and "timestamp" map to packageValue and
            // timeStamp.
            JSONObject json = new JSONObject(payInfo);
            request.appId = json.optString("appId");
            request.partnerId = json.optString("partnerId");
            request.prepayId = json.optString("prepayId");
            request.packageValue = json.optString("package");
            request.nonceStr = json.optString("nonceStr");
            request.timeStamp = json.optString("timestamp");
            request.sign = json.optString("sign");
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("WXPayService", "WXPayService.doPay(), failed, e = " + e);
            }
            e.printStackTrace();
        }

        api.sendReq(request);
    }
}
