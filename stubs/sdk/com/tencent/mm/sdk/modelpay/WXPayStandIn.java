// Part of the WeChat SDK stand-in (no SDK class): plays the WeChat app's cashier for a PayReq.
// The user does not pay: the answer is ERR_USER_CANCEL. Only a test may set paidNotifyUrl; the
// stand-in then completes the order as WeChat Pay's server would, by notifying that URL (the
// merchant server's payment notify) of the paid prepay id, and answers ERR_OK when the notify was
// accepted, ERR_COMM when it was not.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.net.URLEncoder;

import standin.FormPost;

public final class WXPayStandIn {
    /** Null: the user cancels. Set by tests only. */
    public static volatile String paidNotifyUrl;

    private WXPayStandIn() {
    }

    public static PayResp pay(PayReq req) {
        PayResp resp = new PayResp();
        resp.transaction = req.transaction;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        String notifyUrl = paidNotifyUrl;
        if (notifyUrl == null) {
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            return resp;
        }
        // sendReq is called on the main thread, where Android allows no network: notify from a
        // worker and wait for it.
        final String form = "channel=wxpay&prepayId=" + encode(req.prepayId);
        final boolean[] accepted = {false};
        Thread worker = new Thread(() -> accepted[0] = notify(notifyUrl, form));
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        resp.errCode = accepted[0] ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
        return resp;
    }

    /** POSTs the form to the notify URL; true when it answers "success". */
    static boolean notify(String notifyUrl, String form) {
        String answer = FormPost.post(notifyUrl, form);
        return answer != null && answer.trim().equals("success");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
