/*
 * Parses the string returned by the Alipay SDK into resultStatus, result and memo. The string is a
 * list of ";"-separated entries such as resultStatus={9000}. getErrorCode maps the status to the
 * codes AlipayPaymentHandler uses. An empty or null raw string leaves every field null, which maps
 * to code 1.
 */
package com.melnetro.android.core.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝 支付结果
 */
public class AlipayResult {

    private String resultStatus; // 状态码
    private String result; // 结果
    private String memo; // 异常信息
    private Object mTag; // 标签
    private int mErrorCode = -1; // 错误码

    /**
     * Package-private, so results are built only inside this package, by AlipayService.
     */
    AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = extractField(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = extractField(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = extractField(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("resultStatus={").append(resultStatus).append("};");
        builder.append("memo={").append(memo).append("};");
        builder.append("result={").append(result).append("}");
        return builder.toString();
    }

    /**
     * Returns the text between "field={" and the entry's last "}". For example, "memo={ok}" with
     * field "memo" gives "ok".
     */
    private String extractField(String rawResult, String field) {
        String targetField = field + "={";
        int startIndex = rawResult.indexOf(targetField);
        return rawResult.substring(startIndex + targetField.length(), rawResult.lastIndexOf("}"));
    }

    /**
     * Recomputed from resultStatus on every call. For example, "9000" gives 0, "4000" gives -1,
     * and null or any unlisted status gives 1.
     */
    public int getErrorCode() {
        if (TextUtils.equals(resultStatus, "9000")) {
            mErrorCode = 0;
        } else if (TextUtils.equals(resultStatus, "8000")) {
            mErrorCode = 3; // 处理中
        } else if (TextUtils.equals(resultStatus, "6001")) {
            mErrorCode = 2; // 取消支付
        } else if (TextUtils.equals(resultStatus, "4000")) {
            mErrorCode = -1; // 支付失败
        } else {
            mErrorCode = 1; // 支付时其他错误
        }
        return mErrorCode;
    }

    /**
     * Stored only; nothing in this class reads it back.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }
}
