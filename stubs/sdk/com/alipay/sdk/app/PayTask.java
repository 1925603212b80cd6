// Stand-in for the Alipay SDK's PayTask (the old API): pay(orderInfo, showLoading) runs Alipay's
// cashier for a signed order string and returns "resultStatus={..};memo={..};result={..}".
// The user does not pay: the answer is 6001 (cancelled). Only a test may set userPays; the
// stand-in then completes the order as Alipay's server would, by notifying the order's notify_url
// (the merchant server's payment notify) that out_trade_no is paid, and answers 9000 when the
// notify was accepted, 4000 (failed) when it was not.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLEncoder;

import standin.FormPost;

public class PayTask {
    /** False: the user cancels. Set by tests only. */
    public static volatile boolean userPays;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (!userPays) {
            return result("6001", "用户取消", "");
        }
        String notifyUrl = field(orderInfo, "notify_url");
        String tradeNo = field(orderInfo, "out_trade_no");
        if (notifyUrl.isEmpty() || tradeNo.isEmpty()) {
            return result("4000", "订单信息错误", "");
        }
        if (!notify(notifyUrl, "channel=alipay&trade_status=TRADE_SUCCESS&out_trade_no=" + encode(tradeNo))) {
            return result("4000", "支付失败", "");
        }
        return result("9000", "", orderInfo + "&success=\"true\"");
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** A value of the order string key1="v1"&key2="v2"&..., or "". */
    private static String field(String orderInfo, String key) {
        if (orderInfo == null) {
            return "";
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                String value = pair.substring(eq + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return "";
    }

    /** POSTs the form to the notify URL; true when it answers "success". */
    private static boolean notify(String notifyUrl, String form) {
        String answer = FormPost.post(notifyUrl, form);
        return answer != null && answer.trim().equals("success");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
