// Stand-in for the Alipay SDK's PayTask (the old API): pay(orderInfo, showLoading) runs Alipay's
// cashier for a signed order string and returns "resultStatus={..};memo={..};result={..}".
// The user does not pay: the answer is 6001 (cancelled). Only a test may set userPays; the
// stand-in then completes the order as Alipay's server would, by notifying the order's notify_url
// (the merchant server's payment notify) that out_trade_no is paid, and answers 9000 when the
// notify was accepted, 4000 (failed) when it was not.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[64];
                int n = in.read(buf);
                return n > 0 && new String(buf, 0, n, "UTF-8").trim().equals("success");
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
