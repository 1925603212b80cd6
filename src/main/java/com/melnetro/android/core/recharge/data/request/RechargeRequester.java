/*
 * Creates a recharge order on the server and reads the reply as an Alipay order. createOrder
 * builds, signs and posts the request; requestRecharge wraps the reply code and message in a
 * ResultInfo and, when the data text is a json object, adds its orderInfo and tradeNo.
 * OrderQueryClient reuses createOrder and parseData for WeChat orders.
 */
package com.melnetro.android.core.recharge.data.request;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.recharge.data.model.RechargeOrderInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 创建支付宝充值订单（spay create 接口）
 */
public class RechargeRequester {

    private final Context mContext;

    public RechargeRequester(Context context) {
        mContext = context;
    }

    /**
     * Blocks; run it on a worker thread. Returns null when nothing came back.
     *
     * @param mode    充值方式（PayRequest.productId）
     * @param priceId 充值额度（PayRequest.orderId）
     */
    public ResultInfo<RechargeOrderInfo> requestRecharge(String mode, String priceId) {
        StringResponseInfo info = createOrder(mode, priceId);
        if (info == null) {
            return null;
        }
        ResultInfo<RechargeOrderInfo> result = new ResultInfo<RechargeOrderInfo>();
        // A null code becomes empty text, so callers comparing the code never see null.
        result.setErrCode(info.getCode() == null ? "" : info.getCode());
        result.setErrMsg(info.getMessage());
        // Empty or unreadable data leaves the result without an order, while the code and message
        // are still set.
        JSONObject data = parseData(info.getData());
        if (data != null) {
            RechargeOrderInfo order = new RechargeOrderInfo();
            order.setOrderInfo(data.optString("orderInfo"));
            order.setTradeNo(data.optString("tradeNo"));
            result.setResult(order);
        }
        return result;
    }

    /**
     * Signed POST of {mode, priceId, timestamp} to the create url, shared with the WeChat order
     * client.
     */
    public static StringResponseInfo createOrder(String mode, String priceId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Null arguments are sent as empty text, keeping both keys in the signed map.
        map.put("mode", mode == null ? "" : mode);
        map.put("priceId", priceId == null ? "" : priceId);
        map.put("timestamp", String.valueOf(HttpHelper.getTimestamp()));
        HashMap<String, String> requestParams = HttpRequestUtils.getRequestParams(map, SignKeys.getSignKey(7));
        // Without signed parameters no request is made and the caller gets null.
        if (requestParams == null) {
            return null;
        }
        return StringLoader.loadPostInfo(ApiUrls.getCreatePayUrl(), requestParams);
    }

    /**
     * Returns null for empty text or text that is not a json object, and never throws.
     */
    public static JSONObject parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
