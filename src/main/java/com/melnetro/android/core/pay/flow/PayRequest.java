/*
 * Mutable holder for the IDs a payment needs (uid, order and product), filled in through setters.
 * showLoading starts as true and has no setter, so isShowLoading always returns true.
 */
package com.melnetro.android.core.pay.flow;

/**
 * 支付请求体，一个统一的支付接口，数据模型需要的ID都统一的放在这个里面，然后在内部处理的时候，再针对化的做进一步处理
 */
public class PayRequest {
    private String mUid;
    private String orderId;
    private String productId;

    // 暂时没有提供设置的接口，只在内部使用
    private boolean showLoading = true;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
}
