/*
 * Creates a WeChat recharge order through the shared createOrder call and reads the reply into a
 * ResultInfo holding a WxOrderInfo. The code and message come from the reply, and the order is
 * added only when the data text parses as json.
 */
package com.melnetro.android.core.recharge.order.request;

import android.content.Context;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.recharge.data.request.RechargeRequester;
import com.melnetro.android.core.recharge.order.bean.WxOrderInfo;

import org.json.JSONObject;

/**
 * 创建微信支付充值订单（spay create 接口）；payInfo 为 PayReq 所需参数
 */
public class OrderQueryClient {

    private final Context mContext;

    public OrderQueryClient(Context context) {
        mContext = context;
    }

    /**
     * Blocks; run it on a worker thread. Returns null when nothing came back.
     *
     * @param mode    充值方式（PayRequest.productId）
     * @param priceId 充值额度（PayRequest.orderId）
     */
    public ResultInfo<WxOrderInfo> queryOrder(String mode, String priceId) {
        // A null from createOrder, for example when signing gives no parameters, ends here with
        // null.
        StringResponseInfo info = RechargeRequester.createOrder(mode, priceId);
        if (info == null) {
            return null;
        }
        ResultInfo<WxOrderInfo> result = new ResultInfo<WxOrderInfo>();
        result.setErrCode(info.getCode() == null ? "" : info.getCode());
        result.setErrMsg(info.getMessage());
        JSONObject data = RechargeRequester.parseData(info.getData());
        if (data != null) {
            WxOrderInfo order = new WxOrderInfo();
            JSONObject payInfo = data.optJSONObject("payInfo");
            // A payInfo object is stored as its json text; otherwise the field is read as a
            // string, and a missing one becomes empty text.
            order.setPayInfo(payInfo != null ? payInfo.toString() : data.optString("payInfo"));
            order.setTradeNo(data.optString("tradeNo"));
            result.setResult(order);
        }
        return result;
    }
}
