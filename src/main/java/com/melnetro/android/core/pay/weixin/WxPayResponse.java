/*
 * Wraps a WeChat errCode and translates it into the shared error code each time getErrorCode is
 * called; the tag is stored alongside.
 */
package com.melnetro.android.core.pay.weixin;

/**
 * 微信支付结果，把微信的 errCode 映射为统一的错误码（与 AlipayResult 相同）：
 * 0 成功，-1 失败，2 用户取消，其他错误为 1
 */
public class WxPayResponse {

    private final int wxErrCode;
    private Object mTag;

    public WxPayResponse(int wxErrCode) {
        this.wxErrCode = wxErrCode;
    }

    /**
     * Example: errCode -2 gives 2, and an unlisted code such as -3 or 5 falls through to 1.
     */
    public int getErrorCode() {
        if (wxErrCode == 0) {
            return 0;
        } else if (wxErrCode == -1) {
            return -1;
        } else if (wxErrCode == -2) {
            return 2; // 取消支付
        }
        return 1;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
